/*
 * Declares a RecyclerView adapter whose item count is always 0, so RecyclerView never asks it to
 * create or bind a row.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class TypesAdapter extends RecyclerView.Adapter<TypesAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    /**
     * With zero rows, neither onCreateViewHolder nor onBindViewHolder is called.
     */
    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Wraps the row view without keeping references to any child views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
