package com.dianping.ppbind;

import android.view.View;

/**
 * A host context that swaps a found view for the one bindings should act on.
 */
public interface IWrapperViewInterceptor {
    View interceptorView(View view);
}
