/*
 * Supplies one view per call; StateView uses one instance per load state.
 */
package com.drarevel.android.presentation.base.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
  View createView(LayoutInflater inflater, ViewGroup container);
}
