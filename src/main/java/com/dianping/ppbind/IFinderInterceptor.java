package com.dianping.ppbind;

import android.view.View;

/**
 * A host that resolves "binder_customer.<name>" view references itself.
 */
public interface IFinderInterceptor {
    View findByParam(String name, Object... params);
}
