package com.drarevel.android.presentation.actor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list that shows its first {@link #COLLAPSED_COUNT} items and an expand text under them;
 * tapping the text (or {@link #toggle()}) shows or hides the rest.
 */
public class ExpandableLinearLayout extends LinearLayout {

    public static final int COLLAPSED_COUNT = 3;

    public interface OnStateChangeListener {
        void onStateChanged(boolean isExpanded);
    }

    private final List<View> items = new ArrayList<>();
    private final TextView expandView;
    private boolean expand = false;
    private OnStateChangeListener listener;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        expandView = new TextView(context);
        expandView.setGravity(Gravity.CENTER);
        expandView.setPadding(0, 20, 0, 20);
        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpandText(String text) {
        expandView.setText(text);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        items.clear();
        expand = false;
    }

    public void addItem(View item) {
        items.add(item);
        removeView(expandView);
        addView(item);
        if (items.size() > COLLAPSED_COUNT) {
            addView(expandView);
        }
        refresh();
    }

    public void toggle() {
        expand = !expand;
        refresh();
        if (listener != null) {
            listener.onStateChanged(expand);
        }
    }

    private void refresh() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setVisibility(expand || i < COLLAPSED_COUNT ? VISIBLE : GONE);
        }
        expandView.setVisibility(expand ? GONE : VISIBLE);
    }
}
