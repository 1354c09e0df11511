package com.dianping.picasso.model.params;

import com.dianping.picasso.model.PicassoModel;

/**
 * What a view needs of its model, worked out once per model: its frame (in dp). Subclasses add their
 * model's own values.
 */
public class PicassoModelParams<T extends PicassoModel> {

    public float x;
    public float y;
    public float width;
    public float height;

    /** Takes the values of the (newly decoded) model. */
    public void switchModel(T model) {
        x = model.x;
        y = model.y;
        width = model.width;
        height = model.height;
    }
}
