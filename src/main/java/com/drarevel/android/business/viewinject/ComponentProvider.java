/*
 * Extends IProvider and declares two factories that build, from a Context, the IComponent for a
 * movie detail's answer area and its short-comment list.
 */
package com.drarevel.android.business.viewinject;

import android.content.Context;

import com.drarevel.android.serviceloader.IProvider;

public interface ComponentProvider extends IProvider{

    /**
     * 问答回答的区域展开组件
     * @return 返回一个展示问答回答的组件
     */
    IComponent createMovieDetailQAnswer(Context context);

    /**
     * 短评列表组件
     * @return 返回一个展示短评的列表的组件
     */
    IComponent createMovieDetailShortComment(Context context);

}
