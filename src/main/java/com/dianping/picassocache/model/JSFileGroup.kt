/*
 * Groups script file beans under one name and converts the group to and from a DPObject, nesting
 * each bean's own DPObject in an array under the jsFiles key.
 */
package com.dianping.picassocache.model

import com.dianping.archive.DPObject

class JSFileGroup {
    var name: String? = null
    var jsFiles = ArrayList<JSFileBean>()

    constructor(dpObject: DPObject) {
        this.name = dpObject.getString("name")
        this.jsFiles = ArrayList()

        // A missing or empty jsFiles array still leaves an empty, non-null list, so later calls
        // can iterate it directly.
        val jsFiles = dpObject.getArray("jsFiles") ?: return

        if (jsFiles.isEmpty()) {
            return
        }

        for (jsFile in jsFiles) {
            this.jsFiles.add(JSFileBean(jsFile))
        }
    }

    constructor(name: String, jsFiles: ArrayList<JSFileBean>) {
        this.name = name
        this.jsFiles = jsFiles
    }

    constructor(n: String) {
        name = n
        jsFiles = ArrayList()
    }

    fun addJSFile(jsFileBean: JSFileBean) {
        jsFiles.clear() // 每个bundle只保存最后的一个
        jsFiles.add(jsFileBean)
    }

    fun toDPObject(): DPObject {
        val arr = ArrayList<DPObject>()
        // Beans go into the array in list order, so reading it back gives the same order.
        for (jsFileBean in jsFiles) {
            arr.add(jsFileBean.toDPObject())
        }

        return DPObject().edit().putString("name", name)
                .putArray("jsFiles", arr.toTypedArray()).generate()
    }
}
