package com.dianping.xpbinderagent;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A wrapper view that tells the binder which inner view its bindings act on.
 */
public interface IXpBinderViewFactory {
    WeakReference<View> getXpbInnerView();
}
