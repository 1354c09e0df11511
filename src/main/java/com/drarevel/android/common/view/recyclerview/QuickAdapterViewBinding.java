/*
 * Caches child views of a bound item view by id, so retrieveView searches the tree once per id and
 * then returns the stored view.
 */
package com.drarevel.android.common.view.recyclerview;

import android.util.SparseArray;
import android.view.View;

import com.drarevel.android.common.view.QuickViewBinding;

public class QuickAdapterViewBinding extends QuickViewBinding {

    private final SparseArray<View> views = new SparseArray<>();

    public QuickAdapterViewBinding(View view) {
        super(view);
    }

    @Override
    protected <T extends View> T retrieveView(int id) {
        View view = views.get(id);
        // A null lookup is stored too, but get returns null for it, so that id is searched again
        // next time.
        if (view == null) {
            view = this.view.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: a wrong T only fails with ClassCastException where the caller assigns
        // the result.
        @SuppressWarnings("unchecked") T result = (T) view;
        return result;
    }

}
