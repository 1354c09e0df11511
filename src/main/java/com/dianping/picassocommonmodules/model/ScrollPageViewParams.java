/*
 * Turns the model's dot color strings into ARGB ints for the page indicator, after the base params
 * are filled from the same model. A string that fails to parse leaves the default color in place.
 */
package com.dianping.picassocommonmodules.model;

import android.graphics.Color;

import com.dianping.picasso.model.params.PicassoModelParams;

public class ScrollPageViewParams extends PicassoModelParams<ScrollPageViewModel> {

    private static int DEFAULT_NORMAL = 0xFF888888;
    private static int DEFAULT_SELECT = 0xFFFFFFFF;
    public int dotColorNormalColor;
    public int dotColorSelectedColor;

    @Override
    public void switchModel(ScrollPageViewModel oldModel) {
        super.switchModel(oldModel);
        // A hidden model skips parsing, so both color fields keep whatever they held before, which
        // is 0 on a new instance.
        if (oldModel.hidden) {
            return;
        }
        dotColorNormalColor = DEFAULT_NORMAL;
        try {
            // If the string is rejected, the exception is caught and the default assigned just
            // above stays in place.
            dotColorNormalColor = Color.parseColor(oldModel.dotColorNormal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dotColorSelectedColor = DEFAULT_SELECT;
        try {
            dotColorSelectedColor = Color.parseColor(oldModel.dotColorSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
