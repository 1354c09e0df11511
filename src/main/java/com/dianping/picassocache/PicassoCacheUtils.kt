/*
 * Stores named string content entries in DPCache and reads them back, converting each record to
 * and from DPObject through the nested classes. Content records live in the "picasso" category as
 * a JSFileGroup keyed by name, while name arrays live separately in "picasso_group_new" as
 * JSGroupNames. Writes go through putSingleJS, which loads the group, replaces its entries and
 * stores it again. Reads rebuild the group and pick an entry by hashcode or take the last one.
 * stringFor64 rebuilds entry text from a single string or from an array of pieces, and clearCache
 * empties both categories.
 */
package com.dianping.picassocache

import android.content.Context
import android.text.TextUtils
import com.dianping.archive.DPObject
import com.dianping.cache.DPCache
import java.io.IOException
import java.io.InputStream
import kotlin.text.Charsets

/**
 * @Description: 废弃，请使用PicassoCache
 */
@Deprecated(message = "use PicassoCache instead")
object PicassoCacheUtils {

    /**
     * Passed as the time argument to every DPCache get and put in this object, so both categories
     * use the same value.
     */
    private const val CACHETIME = 31539600000L

    /**
     * Returns null when nothing is cached under groupName; otherwise returns the array stored
     * under the "groupName" key, which may itself be null.
     */
    fun getJSListByGroup(groupName: String): Array<String>? {
        val dpObject: DPObject? = DPCache.getInstance()
            .getParcelable(groupName, "picasso_group_new", CACHETIME, DPObject.CREATOR)
        return dpObject?.let {
            JSGroupNames(it).names
        }
    }

    fun putJSListByGroup(groupName: String, file: JSGroupNames) {
        DPCache.getInstance().put(groupName, "picasso_group_new", file.toDPObject(), CACHETIME)
    }

    /**
     * Never returns null: a missing group gives an empty list, and otherwise the entries are
     * copied into a new list.
     */
    fun getJSList(name: String): List<JSFileBean> {
        val groups = ArrayList<JSFileBean>()

        val fileGroup = getFromCache(name)
        fileGroup?.apply {
            groups.addAll(jsFiles)
        }

        return groups
    }

    fun putSingleJS(name: String, file: JSFileBean) {
        // Read-modify-write: a new group is created only when none is cached, and because
        // addJSFile clears first, the stored group ends up holding just this file.
        val fileGroup = getFromCache(name) ?: JSFileGroup(name)
        fileGroup.addJSFile(file)
        putToCache(name, fileGroup)
    }

    /**
     * force 当hashtag不对时 是否返回最新版本的js
     */
    fun getSingleJS(name: String?, hashcode: String?, force: Boolean): String? {
        // With force false, both name and hashcode must be non-empty. With force true and an empty
        // hashcode, matching is skipped and the last entry is returned directly.
        if (TextUtils.isEmpty(name)) return null
        if (!force && TextUtils.isEmpty(hashcode)) {
            return null
        }
        getFromCache(name!!)?.jsFiles?.let {
            if (!TextUtils.isEmpty(hashcode)) {
                for (item in it) {
                    if (TextUtils.equals(hashcode, item.hashcode)) {
                        return stringFor64(item.content, item.contentList)
                    }
                }
            }
            // Reached when no hashcode matched or none was given. For example, force true with a
            // stale hashcode still returns the last entry's text.
            if (force && it.size > 0) {
                return stringFor64(it[it.size - 1].content, it[it.size - 1].contentList)
            }
        }

        return null
    }

    fun getSingleJsFileBean(name: String, hashcode: String): JSFileBean? {
        getFromCache(name)?.jsFiles?.let {
            for (item in it) {
                if (TextUtils.equals(hashcode, item.hashcode)) {
                    return item
                }
            }
        }
        return null
    }

    fun getLastJS(name: String): JSFileBean? {
        getFromCache(name)?.jsFiles?.let {
            if (it.isNotEmpty()) {
                return it.last()
            }
        }

        return null
    }

    private fun getFromCache(name: String): JSFileGroup? {
        val dpObject = DPCache.getInstance()
            .getParcelable(name, "picasso", CACHETIME, DPObject.CREATOR)
        // A cached object whose "name" string is empty or missing is treated as absent, so callers
        // get null instead of an empty group.
        if (dpObject != null && !TextUtils.isEmpty(dpObject.getString("name"))) {
            return JSFileGroup(dpObject)
        }
        return null
    }

    private fun putToCache(name: String, group: JSFileGroup) {
        DPCache.getInstance().put(name, "picasso", group.toDPObject(), CACHETIME)
    }

    fun stringFor64(data: String?, dataArray: Array<String>?): String {
        // A non-empty single string takes priority. For example, data "" with ["ab","cd"] yields
        // "abcd", and null with an empty array yields "".
        if (!TextUtils.isEmpty(data)) return data!!
        if (dataArray != null && dataArray.isNotEmpty()) {
            val sb = StringBuilder()
            for (item in dataArray) {
                sb.append(item)
            }
            return sb.toString()
        }
        return ""
    }

    class JSGroupNames{
        var names: Array<String>? = null

        constructor(dpObject: DPObject) {
            // Reads the same "groupName" key that toDPObject writes, so a round trip keeps the
            // array.
            names = dpObject.getStringArray("groupName")
        }

        constructor(names: Array<String>){
            this.names = names
        }

        fun toDPObject(): DPObject {
            val dpObject = DPObject().edit().putStringArray("groupName", names).generate()
            return dpObject
        }
    }

    class JSFileBean {
        var name: String? = null
        var time: Long = 0 // 本地时间
        var hashcode: String? = null
        var content: String? = null
        var contentList: Array<String>? = null

        constructor(dpObject: DPObject) {
            name = dpObject.getString("name")
            time = dpObject.getLong("time")
            content = dpObject.getString("content")
            contentList = dpObject.getStringArray("contentList")
            hashcode = dpObject.getString("hashcode")
        }

        constructor(
            name: String,
            hashcode: String,
            time: Long,
            content: String?,
            contentList: Array<String>?
        ) {
            this.name = name
            this.time = time
            this.content = content
            // content is always kept, while contentList is stored only when it is non-empty, so a
            // null or empty array leaves the field null.
            if (contentList == null || contentList.isEmpty()) {
                this.content = content
            } else {
                this.contentList = contentList
            }
            this.hashcode = hashcode
        }

        fun toDPObject(): DPObject {
            val dpObject = DPObject().edit().putString("name", name)
                .putLong("time", time)
                .putString("hashcode", hashcode)
                .putString("content", content)
                .putStringArray("contentList", contentList)
                .generate()
            return dpObject
        }
    }

    class JSFileGroup {
        var name: String? = null
        var jsFiles: ArrayList<JSFileBean> = ArrayList()

        constructor(dpObject: DPObject) {
            name = dpObject.getString("name")
            jsFiles = ArrayList()
            // A missing or empty "jsFiles" array leaves jsFiles as an empty list rather than null.
            val dpObjects = dpObject.getArray("jsFiles") ?: return
            if (dpObjects.isNullOrEmpty()) return
            for (item in dpObjects) {
                jsFiles.add(JSFileBean(item))
            }
        }

        constructor(name: String, jsFiles: ArrayList<JSFileBean>) {
            this.name = name
            this.jsFiles = jsFiles
        }

        constructor(n: String) {
            this.name = n
            this.jsFiles = ArrayList()
        }

        fun addJSFile(jsFileBean: JSFileBean) {
            // Replaces instead of appending, so a group never holds more than the file most
            // recently added here.
            jsFiles.clear()
            jsFiles.add(jsFileBean)
        }

        fun toDPObject(): DPObject {
            // Each bean is serialized with its own toDPObject and stored under "jsFiles", which
            // the DPObject constructor reads back.
            val jDPgroups = ArrayList<DPObject>()
            for (group in jsFiles) {
                jDPgroups.add(group.toDPObject())
            }
            val dpObject = DPObject().edit().putString("name", name)
                .putArray("jsFiles", jDPgroups.toTypedArray())
                .generate()
            return dpObject
        }
    }

    fun getFromAssets(context: Context, fileName: String): String {
        var inputStream: InputStream? = null
        try {
            // Any exception while opening or reading is printed and yields "". The stream is
            // closed in finally on both paths.
            inputStream = context.resources.assets.open(fileName)
            // 获取文件的字节数
            val lenght = inputStream!!.available()
            // The buffer size comes from available() and is filled by one read, then decoded as
            // UTF-8.
            var buffer = ByteArray(lenght)
            inputStream.read(buffer)
            return String(buffer, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ""
    }

    fun clearCache(){
        // Clears both categories used above, so entries and group-name arrays are all dropped.
        DPCache.getInstance().clearByCategory("picasso")
        DPCache.getInstance().clearByCategory("picasso_group_new")
    }

}
