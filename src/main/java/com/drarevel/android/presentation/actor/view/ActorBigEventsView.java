package com.drarevel.android.presentation.actor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical list of an actor's big events; the rows come from an {@link EventsAdapter}.
 */
public class ActorBigEventsView extends LinearLayout {

    public interface EventsAdapter {
        int getCount();

        android.view.View getView(Context context, int position);
    }

    public ActorBigEventsView(Context context) {
        this(context, null);
    }

    public ActorBigEventsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the rows with the adapter's views.
     */
    public void setAdapter(EventsAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(getContext(), i));
        }
    }
}
