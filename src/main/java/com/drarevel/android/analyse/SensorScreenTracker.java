/*
 * Marker extending ScreenAutoTracker that adds no members of its own.
 */
package com.drarevel.android.analyse;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

public interface SensorScreenTracker extends ScreenAutoTracker {
}
