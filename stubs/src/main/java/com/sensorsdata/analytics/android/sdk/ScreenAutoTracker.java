// Stand-in for the SensorsData analytics SDK (not served by the registry): marks a page with its own
// page-view properties.
package com.sensorsdata.analytics.android.sdk;

public interface ScreenAutoTracker {
}
