/*
 * Mutable holder for jsGroup, jsName and jsArray, all null until set.
 */
package com.dianping.picassocache

class PicassoCacheParameters {
    var jsGroup: String? = null
    var jsName: String? = null
    var jsArray: Array<String>? = null
}
