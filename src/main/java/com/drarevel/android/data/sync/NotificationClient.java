/*
 * Hands out one serialized PublishSubject per data class, created on first request and reused
 * after that, so every sender and listener of a class share one stream with no replay.
 */
package com.drarevel.android.data.sync;

import java.util.HashMap;
import java.util.Map;

import rx.subjects.PublishSubject;
import rx.subjects.Subject;

class NotificationClient {

    private static Map<Class, Subject> sSubjectMap = new HashMap<>();

    static synchronized Subject get(Class sourceClz) {
        if (sSubjectMap.containsKey(sourceClz)) {
            return sSubjectMap.get(sourceClz);
        }
        Subject subject = PublishSubject.create().toSerialized();
        sSubjectMap.put(sourceClz, subject);
        return subject;
    }

}
