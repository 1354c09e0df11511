/*
 * Callback an activity implements to learn that a room's countdown reached its start time.
 */
package com.drarevel.android.presentation.stream.ui.audience;

public interface CountDownFinishedListener {
    void onCountDownFinished(String roomId);
}
