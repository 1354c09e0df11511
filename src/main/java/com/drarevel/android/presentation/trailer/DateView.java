/*
 * Shows a date string as a row of digit and dot images, one per character. setDate maps the i-th
 * character to an image on the i-th child, so the layout's children must be ImageViews in the same
 * order as the characters. Seven-character input hides the day part, and four-character input
 * hides everything after the year.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DateView extends LinearLayout {
    /**
     * inflate with a root attaches the layout and returns that root, so mView is this view itself
     * and its children are the inflated ones.
     */
    ViewGroup mView;

    public DateView(Context context) {
        super(context);
        initView(context);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.drarevel_trailer_brand_date, this);
    }

    /**
     * The string must not have more characters than this view has children. A later call with a
     * longer string does not restore views hidden by an earlier shorter one.
     */
    public void setDate(String date) {
        char[] dates = date.toCharArray();
        int length = dates.length;

        // For example, a seven-character year-dot-month string fills the first seven children and
        // hides the month dot and both day digits.
        if (length == 7) {
            mView.findViewById(R.id.date_monthdot).setVisibility(GONE);
            mView.findViewById(R.id.date_day1).setVisibility(GONE);
            mView.findViewById(R.id.date_day2).setVisibility(GONE);
        }

        if (length == 4) {
            mView.findViewById(R.id.date_monthdot).setVisibility(GONE);
            mView.findViewById(R.id.date_day1).setVisibility(GONE);
            mView.findViewById(R.id.date_day2).setVisibility(GONE);
            mView.findViewById(R.id.date_yeardot).setVisibility(GONE);
            mView.findViewById(R.id.date_month1).setVisibility(GONE);
            mView.findViewById(R.id.date_month2).setVisibility(GONE);
        }

        for (int i = 0; i < length; i++) {
            ((ImageView) mView.getChildAt(i)).setImageResource(getId(dates[i]));
        }
    }

    private int getId(char num) {
        // parseToNumber yields 0 to 9 for a digit and 10 otherwise, so '5' gives
        // drarevel_trailer_brand_5 and '.' gives the dot image, and the default case is not
        // reached.
        switch (parseToNumber(num)) {
            case 0:
                return R.drawable.drarevel_trailer_brand_0;
            case 1:
                return R.drawable.drarevel_trailer_brand_1;
            case 2:
                return R.drawable.drarevel_trailer_brand_2;
            case 3:
                return R.drawable.drarevel_trailer_brand_3;
            case 4:
                return R.drawable.drarevel_trailer_brand_4;
            case 5:
                return R.drawable.drarevel_trailer_brand_5;
            case 6:
                return R.drawable.drarevel_trailer_brand_6;
            case 7:
                return R.drawable.drarevel_trailer_brand_7;
            case 8:
                return R.drawable.drarevel_trailer_brand_8;
            case 9:
                return R.drawable.drarevel_trailer_brand_9;
            case 10:
                return R.drawable.drarevel_trailer_brand_dot;
            default:
                return R.drawable.drarevel_trailer_brand_0;
        }
    }

    // 非数字字符（如分隔点）返回 10
    private int parseToNumber(char num) {
        int dotId = 10;
        try {
            dotId = Integer.parseInt(String.valueOf(num));
        } catch (NumberFormatException e) {
        }
        return dotId;
    }
}
