/*
 * Contract for a part that inflates and returns its own view inside a given container.
 */
package com.drarevel.android.videoplayer.layers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Layer {
    View onCreateView(LayoutInflater inflater, ViewGroup container);
}
