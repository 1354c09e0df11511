/*
 * Keeps a list of group names together with a time value and converts them to and from a DPObject,
 * with the names stored under the groupName key.
 */
package com.dianping.picassocache.model

import com.dianping.archive.DPObject

class JSGroupNames {
    var names: Array<String>? = null
    var time: Long = 0

    constructor(dpObject: DPObject) {
        this.names = dpObject.getStringArray("groupName")
        this.time = dpObject.getLong("time")
    }

    constructor(names: Array<String>, time: Long) {
        this.names = names
        this.time = time
    }

    fun toDPObject(): DPObject {
        return DPObject().edit().putStringArray("groupName", names).putLong("time", time).generate()
    }
}
