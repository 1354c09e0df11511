/*
 * Registers the RCTTextInlineImage component so that it exists only as a shadow node for layout.
 * It returns GlideBasedReactTextInlineImageShadowNode instances and classes to the framework. No
 * native view is ever built, because createViewInstance always throws.
 */
package com.facebook.react.views.text.glidesupport;

import android.view.View;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

@ReactModule(name = GlideBasedReactTextInlineImageViewManager.REACT_CLASS)
public class GlideBasedReactTextInlineImageViewManager
        extends ViewManager<View, GlideBasedReactTextInlineImageShadowNode> {

    protected static final String REACT_CLASS = "RCTTextInlineImage";

    @Override
    public View createViewInstance(ThemedReactContext context) {
        throw new IllegalStateException("RCTTextInlineImage doesn't map into a native view");
    }

    @Override
    public void updateExtraData(View root, Object extraData) {}

    @Override
    public GlideBasedReactTextInlineImageShadowNode createShadowNodeInstance() {
        return new GlideBasedReactTextInlineImageShadowNode();
    }

    @Override
    public Class<GlideBasedReactTextInlineImageShadowNode> getShadowNodeClass() {
        return GlideBasedReactTextInlineImageShadowNode.class;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
