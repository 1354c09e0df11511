/*
 * Wraps a player event type and its payload as a React Native UI event for one view. obtain
 * creates the event and binds it to the view tag. When dispatched, the type's JS name and the
 * payload go to that view through the emitter.
 */
package com.meituan.android.mrn.component.video;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * @description MRN 播放器事件，继承自 {@link Event}
 */
public class MRNVideoPlayerEvent extends Event<MRNVideoPlayerEvent> {

    private MRNVideoPlayerEventType eventType;

    private WritableMap extraData;

    public MRNVideoPlayerEvent(MRNVideoPlayerEventType eventType, WritableMap extraData) {
        // 未指定事件类型时按错误事件处理
        this.eventType = eventType == null ? MRNVideoPlayerEventType.STATE_ERROR : eventType;
        this.extraData = extraData;
    }

    @Override
    public String getEventName() {
        // eventType is never null after the constructor, so this call cannot fail on a missing
        // type.
        return this.eventType.getJSEventName();
    }

    @Override
    public void dispatch(RCTEventEmitter eventEmitter) {
        eventEmitter.receiveEvent(getViewTag(), getEventName(), extraData);
    }

    public static MRNVideoPlayerEvent obtain(
            int viewTag,
            MRNVideoPlayerEventType eventType,
            WritableMap extraData) {
        MRNVideoPlayerEvent event = new MRNVideoPlayerEvent(eventType, extraData);
        event.init(viewTag);
        return event;
    }
}
