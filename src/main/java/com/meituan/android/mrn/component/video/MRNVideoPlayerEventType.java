package com.meituan.android.mrn.component.video;

/**
 * Player events sent to JS, each under its JS event name.
 */
public enum MRNVideoPlayerEventType {
    STATE_ERROR("onError");

    private final String jsEventName;

    MRNVideoPlayerEventType(String jsEventName) {
        this.jsEventName = jsEventName;
    }

    public String getJSEventName() {
        return jsEventName;
    }
}
