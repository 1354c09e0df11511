// Stand-in for React Native's image load event.
package com.facebook.react.views.image;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ImageLoadEvent extends Event<ImageLoadEvent> {
    public static final int ON_ERROR = 1;
    public static final int ON_LOAD = 2;
    public static final int ON_LOAD_END = 3;
    public static final int ON_LOAD_START = 4;

    private final int mEventType;
    private final String mImageUri;
    private final int mWidth;
    private final int mHeight;

    private ImageLoadEvent(int viewId, int eventType, String imageUri, int width, int height) {
        super(viewId);
        mEventType = eventType;
        mImageUri = imageUri;
        mWidth = width;
        mHeight = height;
    }

    public static ImageLoadEvent obtain(int viewId, int eventType, String imageUri) {
        return new ImageLoadEvent(viewId, eventType, imageUri, 0, 0);
    }

    public static ImageLoadEvent obtain(int viewId, int eventType, String imageUri, int width, int height) {
        return new ImageLoadEvent(viewId, eventType, imageUri, width, height);
    }

    public static String eventNameForType(int eventType) {
        switch (eventType) {
            case ON_ERROR:
                return "topError";
            case ON_LOAD:
                return "topLoad";
            case ON_LOAD_END:
                return "topLoadEnd";
            case ON_LOAD_START:
                return "topLoadStart";
            default:
                throw new IllegalStateException("Invalid image event: " + eventType);
        }
    }

    @Override
    public String getEventName() {
        return eventNameForType(mEventType);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = null;
        if (mImageUri != null || mEventType == ON_LOAD) {
            eventData = Arguments.createMap();
            WritableMap source = Arguments.createMap();
            source.putString("url", mImageUri);
            source.putDouble("width", mWidth);
            source.putDouble("height", mHeight);
            eventData.putMap("source", source);
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
