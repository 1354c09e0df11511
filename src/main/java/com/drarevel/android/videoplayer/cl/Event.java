/*
 * Lifecycle, visibility and configuration events that ReportFragment dispatches through
 * CLTransceiver.
 */
package com.drarevel.android.videoplayer.cl;

public enum Event
{
    ON_CREATE,
    ON_DESTROY,
    VISIBLE,
    INVISIBLE,
    CONFIG
}
