/*
 * Sets up an item view once and binds data to it.
 */
package com.drarevel.android.videoplayer.rcv;

import android.view.View;

public interface Binder<V extends View, D> {
    void onCreateView(V view);
    void onBindView(V view, D d, boolean preloadPlayer);
}
