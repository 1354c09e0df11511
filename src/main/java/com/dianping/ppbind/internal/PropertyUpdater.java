/*
 * Routes one bound property update, given as a name and a raw value, to a ViewWrapper setter or,
 * failing that, to the view's own IXpBinderProperty handler. The name is normalized by the helper
 * and looked up in PropertyEnum. Each matched case calls one ViewWrapper method, and most then
 * return, so a call usually ends in exactly one setter. Names with no constant, and constants that
 * get past the switch, are wrapped in a one-entry map and posted to the UI thread for views that
 * implement IXpBinderProperty.
 */
package com.dianping.ppbind.internal;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.bindingx.core.PlatformManager;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.xpbinderagent.IXpBinderProperty;

import java.util.HashMap;
import java.util.Map;

public class PropertyUpdater {

    // Keeps the part after the first '.' and drops hyphens, e.g. "transform.translate-x" -> "translatex"
    private static IPropertyNameHelper helper = new IPropertyNameHelper() {
        @Override
        public String propertyConvert(String raw) {
            if (raw.contains(".")) {
                // Only the second segment survives, so "a.b.c" yields "b". A name like "a." splits
                // into a single element and index 1 throws, which setProperty's catch absorbs.
                String[] splits = raw.split("\\.");
                raw = splits[1];
            }
            if (raw.contains("-")) {
                raw = raw.replace("-", "");
            }
            return raw;
        }
    };

    public static void setProperty(final View targetView, Object value, final String name,
            final PlatformManager.IDeviceResolutionTranslator translator,
            final Map<String, Object> params, final PCSHost host) {
        // Stays null when the converted name matches no PropertyEnum constant. valueOf is
        // case-sensitive, so the converted text must match a constant's spelling exactly.
        PropertyEnum property = null;
        // The catch covers valueOf's IllegalArgumentException and anything thrown while converting
        // the name, such as a null name, so a bad name never escapes; it just takes the fallback
        // path below.
        try {
            property = PropertyEnum.valueOf(helper.propertyConvert(name));
        } catch (Exception e) {
        }

        if (property == null) {
            if (targetView instanceof IXpBinderProperty) {
                // Keyed by the original, unconverted name, so the view receives e.g.
                // "transform.translate-x" rather than the normalized text that failed the lookup.
                final Map handleValue = new HashMap();
                handleValue.put(name, value);
                // Unlike ViewWrapper.runInUi, a host whose context is not an Activity drops the
                // update here without logging anything.
                if (host.getContext() instanceof Activity) {
                    ((Activity)host.getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            ((IXpBinderProperty)targetView).setxpbProperty(handleValue);
                        }
                    });
                }
            }
        } else {
            // Several names share a setter: rotate and rotateZ both use setRotate, alpha and
            // opacity use setOpacity, top and left use the margin-based setY and setX, and both
            // backgroundColor spellings use setBackgroundColor.
            switch (property) {
                case translate:
                    ViewWrapper.setTranslate(targetView, value, params, translator, host);
                    return;
                case translateX:
                    ViewWrapper.setTranslateX(targetView, value, params, translator, host);
                    return;
                case translateY:
                    ViewWrapper.setTranslateY(targetView, value, params, translator, host);
                    return;
                case rotate:
                    ViewWrapper.setRotate(targetView, value, params, translator, host);
                    return;
                case rotateZ:
                    ViewWrapper.setRotate(targetView, value, params, translator, host);
                    return;
                case rotateX:
                    ViewWrapper.setRotateX(targetView, value, params, translator, host);
                    return;
                case rotateY:
                    ViewWrapper.setRotateY(targetView, value, params, translator, host);
                    return;
                case scale:
                    ViewWrapper.setScale(targetView, value, params, translator, host);
                    return;
                case scaleX:
                    ViewWrapper.setScaleX(targetView, value, params, translator, host);
                    return;
                case scaleY:
                    ViewWrapper.setScaleY(targetView, value, params, translator, host);
                    return;
                case width:
                    ViewWrapper.setWidth(targetView, value, params, translator, host);
                    return;
                case height:
                    ViewWrapper.setHeight(targetView, value, params, translator, host);
                    return;
                case x:
                    ViewWrapper.setX(targetView, value, params, translator, host);
                    return;
                case y:
                    ViewWrapper.setY(targetView, value, params, translator, host);
                    return;
                case backgroundColor:
                    ViewWrapper.setBackgroundColor(targetView, value, params, translator, host);
                    return;
                case backgroundcolor:
                    ViewWrapper.setBackgroundColor(targetView, value, params, translator, host);
                    return;
                case color:
                    ViewWrapper.setColor(targetView, value, params, translator, host);
                    return;
                case contentOffset:
                    ViewWrapper.setContentOffset(targetView, value, params, translator, host);
                    return;
                case contentOffsetX:
                    ViewWrapper.setContentOffsetX(targetView, value, params, translator, host);
                    return;
                case contentOffsetY:
                    ViewWrapper.setContentOffsetY(targetView, value, params, translator, host);
                    return;
                case text:
                    ViewWrapper.setText(targetView, value, params, translator, host);
                    return;
                case hidden:
                    ViewWrapper.setHidden(targetView, value, params, host);
                    return;
                case borderColor:
                    ViewWrapper.setBorderColor(targetView, value, params, translator, host);
                    return;
                case borderWidth:
                    ViewWrapper.setBorderWidth(targetView, value, params, translator, host);
                    return;
                case alpha:
                    ViewWrapper.setOpacity(targetView, value, params, translator, host);
                    return;
                case opacity:
                    ViewWrapper.setOpacity(targetView, value, params, translator, host);
                    return;
                case top:
                    ViewWrapper.setY(targetView, value, params, translator, host);
                    return;
                case left:
                    ViewWrapper.setX(targetView, value, params, translator, host);
                    return;
                case showkeyboard:
                    ViewWrapper.showKeyboard(targetView, value, params, translator, host);
                    return;
                case cornerRadius:
                    ViewWrapper.setCornerRadius(targetView, value, params, translator, host);
                    return;
                // This case has no return, so after setCorner4Radius is called, control falls
                // through default and also reaches the IXpBinderProperty forwarding below.
                case corner4Radius:
                    ViewWrapper.setCorner4Radius(targetView, value, params, translator, host);
                default:
                    break;
            }

            // Reached only by corner4Radius and by PropertyEnum constants with no case of their
            // own; every other case has already returned. The map is built the same way as in the
            // unmatched-name branch.
            if (targetView instanceof IXpBinderProperty) {
                final Map handleValue = new HashMap();
                handleValue.put(name, value);
                if (host.getContext() instanceof Activity) {
                    ((Activity)host.getContext()).runOnUiThread(new Runnable() {
                        public void run() {
                            ((IXpBinderProperty)targetView).setxpbProperty(handleValue);
                        }
                    });
                }
            }
        }
    }
}
