package com.drarevel.android.common.view.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarevel.android.common.view.QuickDataBinding;
import com.drarevel.android.common.view.recyclerview.QuickAdapterViewBinding;

/**
 * A row holder whose views are looked up once by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder implements QuickDataBinding {
    private final QuickAdapterViewBinding binding;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        binding = new QuickAdapterViewBinding(itemView);
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public <T extends View> T getView(int id) {
        return binding.getView(id);
    }

    @Override
    public RecyclerViewHolder setText(int id, CharSequence text) {
        binding.setText(id, text);
        return this;
    }

    @Override
    public RecyclerViewHolder setTextColor(int id, int color) {
        binding.setTextColor(id, color);
        return this;
    }

    @Override
    public RecyclerViewHolder setVisibility(int id, int visibility) {
        binding.setVisibility(id, visibility);
        return this;
    }

    @Override
    public RecyclerViewHolder setImageResource(int id, int resId) {
        binding.setImageResource(id, resId);
        return this;
    }

    @Override
    public RecyclerViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        binding.setOnClickListener(id, listener);
        return this;
    }

    @Override
    public RecyclerViewHolder setOnTouchListener(int id, View.OnTouchListener listener) {
        getView(id).setOnTouchListener(listener);
        return this;
    }
}
