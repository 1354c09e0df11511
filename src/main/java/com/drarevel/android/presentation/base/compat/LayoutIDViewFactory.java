/*
 * Inflates one fixed layout resource each time a view is requested.
 */
package com.drarevel.android.presentation.base.compat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.presentation.base.utils.ViewFactory;

/**
 * 根据layoutId 生成View的默认实现
 * <p>
 * 如果需要定制的LayoutInflater可以定制Inflate .
 * <p>
 * 以实现LayoutInflater对view中属性的定制和控制.
 */
public class LayoutIDViewFactory implements ViewFactory {

    private int layoutID;

    public LayoutIDViewFactory(int layoutID) {
        this.layoutID = layoutID;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the view itself.
        return inflater.inflate(layoutID, parent, false);
    }
}
