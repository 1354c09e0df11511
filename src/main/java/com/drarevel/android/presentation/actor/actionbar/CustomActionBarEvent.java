/*
 * Callback pair that the actor detail action bar fires for its home and action buttons.
 */
package com.drarevel.android.presentation.actor.actionbar;

public interface CustomActionBarEvent {

    void onHomeButtonClick();

    void onActionButtonClick();
}
