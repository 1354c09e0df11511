/*
 * Holds one cached script file's name, time, hash and body, where the body is kept either as one
 * string or as a list of strings. The DPObject constructor and toDPObject use the same five keys,
 * so a bean written out by toDPObject can be rebuilt from that DPObject.
 */
package com.dianping.picassocache.model

import com.dianping.archive.DPObject

class JSFileBean {
    var name: String? = null
    var time: Long = 0
    var content: String? = null
    var contentList: Array<String>? = null
    var hashcode: String? = null

    constructor(dpObject: DPObject) {
        this.name = dpObject.getString("name")
        this.time = dpObject.getLong("time")
        this.content = dpObject.getString("content")
        this.contentList = dpObject.getStringArray("contentList")
        this.hashcode = dpObject.getString("hashcode")
    }

    constructor(name: String, hashcode: String, time: Long, content: String?, contentList: Array<String>?) {
        this.name = name
        this.time = time
        this.content = content

        // A null or empty list leaves contentList null, so the bean then keeps only the single
        // content string.
        if (contentList == null || contentList.isEmpty()) {
            this.content = content
        } else {
            this.contentList = contentList
        }
        this.hashcode = hashcode
    }

    fun toDPObject(): DPObject {
        return DPObject().edit().putString("name", name)
                .putLong("time", time)
                .putString("hashcode", hashcode)
                .putString("content", content)
                .putStringArray("contentList", contentList).generate()
    }
}
