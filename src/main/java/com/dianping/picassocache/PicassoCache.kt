/*
 * Caches Picasso JavaScript files and group-to-file name lists in DPCache, with copies bundled in
 * the app's assets as the fallback, and keeps binary JS resources in a GPCache bucket. init must
 * run first, because it sets the context that every asset read needs. Lookups through getJsModel
 * and getJsNameArrayForGroup compare a cached entry's time and hash with built-in indexes. These
 * indexes are loaded lazily from hashtojs.txt, groupindex.txt and time_record.txt, and the cache
 * is refilled from assets when the built-in copy wins. headerForParam describes what the client
 * already holds, and getJSMapFromJSArray stores returned contents and answers a name-to-content
 * map.
 */
package com.dianping.picassocache

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.dianping.archive.DPObject
import com.dianping.cache.DPCache
import com.dianping.gryphon.GPCache
import com.dianping.gryphon.GPCacheBucket
import com.dianping.gryphon.GPCacheWrapper
import com.dianping.picassocache.model.JSFileBean
import com.dianping.picassocache.model.JSFileGroup
import com.dianping.picassocache.model.JSGroupNames
import com.dianping.util.FileUtils
import java.io.IOException
import java.io.InputStream
import org.json.JSONObject

object PicassoCache {

    /**
     * DPCache category for single JS files; it is also the key of the header map built by
     * headerForParam.
     */
    private const val JS_FILE_CATEGORY = "picasso"
    private const val JS_GROUP_CATEGORY = "picasso_group_new"

    // 所有下载文件的过期时间
    private const val DEFAULT_TIMEOUT_MILLI_SECS: Long = 31539600000L

    /**
     * Asset holding a JSON object that maps each built-in file name to its hashcode.
     */
    private const val HASH_TO_JS_FILE = "hashtojs.txt"
    /**
     * Asset holding a JSON object that maps each group name to a JSON array of file names.
     */
    private const val GROUP_INDEX_FILE = "groupindex.txt"
    /**
     * Asset holding the built-in timestamp that cached entries are compared against.
     */
    private const val TIME_RECORD_FILE = "time_record.txt"

    /**
     * The three built-in values are memoized: null or -1 means not yet loaded, and once set they
     * are never reloaded.
     */
    private var buildInNameVersionMap: Map<String, String>? = null
    private var buildInGroupFilesMapping: Map<String, Set<String>>? = null
    private var buildInTime: Long = -1
    /**
     * Null until init; while it is null getFromAssets returns null, so a built-in lookup made
     * before init memoizes an empty map or a zero time.
     */
    var context: Context? = null

    /**
     * 初始化方法，用于初始化DPCache以及GPCache，必须在使用DPCache/GPCache缓存相关业务前进行调用
     * 建议在App的启动阶段调用该方法
     */
    fun init(context: Context) {
        DPCache.init(context)

        // Stores the application context, which lives as long as the process, rather than the
        // caller's context.
        PicassoCache.context = context.applicationContext
        GPCacheWrapper.init(this.context)
    }

    /**
     * Builds the value of the "picasso" header. In group mode it is "name:hash|name:hash;group",
     * for example "a:h1|b:h2;g", or ";g" when the group has no names. Otherwise it is one
     * "name:hash" entry per requested file, with 0 for an uncached file, for example "a:0".
     */
    fun headerForParam(params: PicassoCacheParameters): HashMap<String, String> {
        val jsGroup = params.jsGroup

        // The request needs a group, a name or a non-empty array, or an empty map is returned.
        if (TextUtils.isEmpty(jsGroup) && TextUtils.isEmpty(params.jsName) && (params.jsArray == null || params.jsArray!!.isEmpty())) {
            Log.e("PicassoCache", "params error")
            return HashMap()
        }
        val stringBuilder = StringBuilder()
        if (!TextUtils.isEmpty(jsGroup)) {
            getJsNameArrayForGroup(jsGroup)?.also {
                if (it.isNotEmpty()) {
                    for (jsName in it) {
                        val jsModel = getJsModel(jsName)
                        stringBuilder.append(jsModel?.name).append(":").append(jsModel?.hashCode).append("|")
                    }
                    // Drops the trailing "|" after the last entry.
                    stringBuilder.deleteCharAt(stringBuilder.length - 1)
                }
            }
            stringBuilder.append(";$jsGroup")
        } else {
            val jsFiles = if (!TextUtils.isEmpty(params.jsName)) {
                arrayOf(params.jsName!!)
            } else {
                // The guard above ensures the array is non-null and non-empty here, so the loop
                // appends at least one "|" for the deletion below.
                params.jsArray ?: throw NullPointerException()
            }
            for (jsFile in jsFiles) {
                stringBuilder.append(jsFile).append(":")
                val jsModel = getJsModel(jsFile)
                if (jsModel != null) {
                    stringBuilder.append(jsModel.hashCode)
                } else {
                    stringBuilder.append("0")
                }
                stringBuilder.append("|")
            }
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
        }
        val header = HashMap<String, String>()
        header[JS_FILE_CATEGORY] = stringBuilder.toString()
        return header
    }

    /**
     * In group mode the received files are cached and merged into the group's list, and only
     * received contents are returned. Otherwise only requested files are stored, and requested
     * files missing from the response are served from the cache. When jsArray is null, group mode
     * returns every cached file of the group.
     */
    fun getJSMapFromJSArray(params: PicassoCacheParameters, jsArray: Array<PicassoJSContent>?, isSlim: Boolean = false): HashMap<String, String> {
        val jsGroup = params.jsGroup
        if (TextUtils.isEmpty(jsGroup) && TextUtils.isEmpty(params.jsName) && (params.jsArray == null || params.jsArray!!.isEmpty())) {
            Log.e("PicassoCache", "params error")
            return HashMap()
        }
        val resultMap = HashMap<String, String>()
        // Names to save as the group's file list.
        val needUpdateGroupArray: MutableList<String> = ArrayList()
        // Requested names not yet served from the response; these are looked up locally at the
        // end.
        val slimJSArray: MutableList<String> = ArrayList()
        if (!TextUtils.isEmpty(jsGroup)) {
            // In slim mode the current list is not used as the base, so the group is rewritten
            // with only the received names.
            if (!isSlim) {
                getJsNameArrayForGroup(jsGroup)?.also {
                    if (it.isNotEmpty()) {
                        needUpdateGroupArray += it
                    }
                }
            }
        } else if (!TextUtils.isEmpty(params.jsName)) {
            slimJSArray += params.jsName!!
        } else {
            params.jsArray?.also { jsNameArray ->
                jsNameArray.forEach {
                    if (!slimJSArray.contains(it)) {
                        slimJSArray += it
                    }
                }
            }
        }
        jsArray?.also {
            for (jsContent in jsArray) {
                val jsName = jsContent.name ?: continue
                if (!TextUtils.isEmpty(jsName)) {
                    // Outside group mode, files the caller did not ask for are ignored.
                    if (TextUtils.isEmpty(jsGroup) && !slimJSArray.contains(jsName)) {
                        continue
                    }
                    val hashcode = jsContent.hashcode
                    val content = stringFor64(jsContent.content, jsContent.contentList)
                    if (!TextUtils.isEmpty(content)) {
                        PicassoJsModel().apply {
                            name = jsName
                            hashCode = hashcode
                            this.content = stringFor64(jsContent.content, jsContent.contentList)
                        }.also {
                            // Saved with the current time, so getJsModel prefers it over the
                            // built-in copy.
                            updateJsModel(it)
                        }
                        resultMap[jsName] = content
                    } else {
                        // 拿不到js内容的时候，走原来的数据
                        getJsModel(jsName)?.also {
                            // Keeps the cached copy when the response carries no content, but this
                            // still counts as served below.
                            resultMap[jsName] = it.content!!
                        }
                    }
                    if (!needUpdateGroupArray.contains(jsName)) {
                        needUpdateGroupArray += jsName
                    }
                    // Served from the response, so the final loop skips it.
                    slimJSArray.remove(jsName)
                }
            }
            if (!TextUtils.isEmpty(jsGroup)) {
                // updateGroupCache ignores an empty list, so the stored group is kept when nothing
                // arrived.
                updateGroupCache(jsGroup, needUpdateGroupArray.toTypedArray())
            }
        } ?: run {
            if (!TextUtils.isEmpty(jsGroup)) {
                getJsNameArrayForGroup(jsGroup)?.also {
                    for (jsName in it) {
                        getJsModel(jsName)?.apply {
                            resultMap[name!!] = content!!
                        }
                    }
                }
            }
        }
        // Names with no cached or built-in model are left out of the result.
        for (jsName in slimJSArray) {
            getJsModel(jsName)?.apply {
                resultMap[name!!] = content!!
            }
        }
        return resultMap
    }

    /**
     * @param jsname js file name
     * @return js file content
     * @desc 优先读取本地缓存，如果本地无缓存时：
     * 判断是否在内置列表里面，如果在，则读取内置的文件
     * 如果不在内置列表，则抛弃该请求
     */
    fun getJsModel(jsname: String?): PicassoJsModel? {
        if (jsname != null) {
            // The cached copy wins if it is newer than the built-in time, if the file is not built
            // in, or if its hash equals the built-in one. Example: built-in time 1000, cached time
            // 500, hashes "x" vs "y" gives the asset copy.
            getJsModelFromDPCache(jsname)?.also {
                // 优先判断缓存，当且仅当内置时间大于下载时间时，且内置里面有该文件的hashcode时，获取模块的内置文件
                if (it.time > getBuildInTime() || !getBuildInJsInfoMap().containsKey(jsname)
                        || TextUtils.equals(it.hashcode, getBuildInJsInfoMap()[jsname])) {
                    return PicassoJsModel().apply {
                        name = it.name
                        hashCode = it.hashcode
                        content = it.content
                    }
                }
            }
            // 去内置文件里面查找
            getJsModelFromAsserts(jsname)?.also {
                // The asset copy is re-cached with the current time, so the next call takes the
                // cached branch. If the asset cannot be read, null is returned even when a stale
                // cached entry exists.
                PicassoJsModel().apply {
                    name = it.name
                    hashCode = it.hashcode
                    content = it.content
                }.also {
                    updateJsModel(it)
                }.also {
                    return it
                }
            }
        }

        return null
    }

    /**
     * Overwrites the cache entry for the name with a one-file group stamped with the current time;
     * a null model or an empty name is ignored.
     */
    fun updateJsModel(model: PicassoJsModel?) {
        if (model != null && !TextUtils.isEmpty(model.name)) {
            val name = model.name!!
            val file = JSFileBean(model.name, model.hashCode, System.currentTimeMillis(), model.content, null)
            val group = JSFileGroup(name, arrayListOf(file))

            DPCache.getInstance().put(model.name, JS_FILE_CATEGORY, group.toDPObject() as Parcelable?, DEFAULT_TIMEOUT_MILLI_SECS)
        }
    }

    fun deleteJsModel(name: String?, hashcode: String?) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(hashcode)) {
            // Resolution may itself re-cache the asset copy, and removal happens only if the hash
            // of the resolved model matches.
            val model = getJsModel(name)
            if (model != null && TextUtils.equals(hashcode, model.hashCode)) {
                DPCache.getInstance().remove(model.name, JS_FILE_CATEGORY, DEFAULT_TIMEOUT_MILLI_SECS)
            }
        }
    }

    /**
     * Uses the same precedence as getJsModel, but the cached list must equal the built-in set in
     * iteration order, so the same names in a different order fall back to assets.
     */
    fun getJsNameArrayForGroup(groupName: String?): Array<String>? {
        groupName?.run {
            getGroupMappingFromDPCache(this)?.apply {
                if (this.time > getBuildInTime() || !getBuildInGroupMapping().containsKey(this@run)) {
                    return this.names
                }

                if (this.names.contentEquals(getBuildInGroupMapping()[this@run].orEmpty().toTypedArray())) {
                    return this.names
                }
            }

            getGroupMappingFromAssert(this)?.also {
                // Re-caches the built-in list stamped with the current time.
                updateGroupCache(this, it.names)
                return it.names
            }
        }

        return null
    }

    fun updateGroupCache(groupName: String?, needUpdateArray: Array<String>?) {
        if (!TextUtils.isEmpty(groupName) && needUpdateArray != null && needUpdateArray.isNotEmpty()) {
            // The stored object's "names" field is set to the group name, which getAllGroupNames
            // reads back.
            DPCache.getInstance().put(
                groupName, JS_GROUP_CATEGORY, JSGroupNames(
                    needUpdateArray, System.currentTimeMillis()
                ).toDPObject().edit().putString("names", groupName).generate() as Parcelable?, DEFAULT_TIMEOUT_MILLI_SECS
            )
        }
    }

    fun deleteGroup(groupName: String) {
        DPCache.getInstance().remove(groupName, JS_GROUP_CATEGORY, DEFAULT_TIMEOUT_MILLI_SECS)
    }

    fun getBuildInJsInfoMap(): Map<String, String> {
        if (buildInNameVersionMap == null) {
            // Memoized before parsing, so a missing asset or a parse exception leaves an empty map
            // that is never reloaded.
            buildInNameVersionMap = LinkedHashMap()

            getFromAssets(HASH_TO_JS_FILE)?.also {
                val json = JSONObject(it)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val name: String = keys.next()
                    val hashcode: String = json.optString(name)
                    (buildInNameVersionMap as LinkedHashMap<String, String>).put(name, hashcode)
                }
            }
        }

        return buildInNameVersionMap!!
    }

    fun getBuildInGroupMapping(): Map<String, Set<String>> {
        if (buildInGroupFilesMapping == null) {
            buildInGroupFilesMapping = LinkedHashMap()
            getFromAssets(GROUP_INDEX_FILE)?.also {
                val json: JSONObject = JSONObject(it)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val jsArray = json.optJSONArray(key)
                    // LinkedHashSet keeps the asset order, which getJsNameArrayForGroup compares
                    // against.
                    val jsArraySet = LinkedHashSet<String>()
                    for (index in 0 until jsArray.length()) {
                        jsArraySet.add(jsArray.optString(index))
                    }
                    (buildInGroupFilesMapping as LinkedHashMap<String, Set<String>>)[key] = jsArraySet
                }
            }
        }

        return buildInGroupFilesMapping!!
    }

    fun getAllJSNames(): ArrayList<String> {
        return getCacheNames(JS_FILE_CATEGORY, "name");
    }

    fun getAllGroupNames(): ArrayList<String> {
        return getCacheNames(JS_GROUP_CATEGORY, "names");
    }

    // 缓存中获取关键的key
    private fun getCacheNames(category: String, key: String): ArrayList<String> {
        val list = arrayListOf<String>()

        DPCache.getInstance().getFilesByCategory(category, DEFAULT_TIMEOUT_MILLI_SECS)?.let {
            for (file in it) {
                FileUtils.getParcelable(file, DPObject.CREATOR).getString(key)?.let {
                    list.add(it)
                }
            }
        }

        return list
    }

    private fun getBuildInTime(): Long {
        // Zero when the asset is missing or not a plain number, which lets any cached entry with a
        // later time win.
        if (buildInTime < 0) {
            val time = getFromAssets(TIME_RECORD_FILE);
            buildInTime = 0;
            if (!TextUtils.isEmpty(time)) {
                try {
                    buildInTime = time!!.toLong();
                } catch (e: NumberFormatException) {
                }
            }
        }

        return buildInTime;
    }

    private fun getJsModelFromDPCache(jsname: String): JSFileBean? {
        DPCache.getInstance().getParcelable(jsname, JS_FILE_CATEGORY, DEFAULT_TIMEOUT_MILLI_SECS, DPObject.CREATOR)?.run dpObject@{
            getString("name")?.run {
                if (!TextUtils.isEmpty(this)) {
                    JSFileGroup(this@dpObject).run {
                        if (jsFiles.isNotEmpty()) {
                            // Takes the last file of the stored group; updateJsModel always writes
                            // one-file groups.
                            return jsFiles.last()
                        }
                    }
                }
            }
        }

        return null
    }

    private fun getJsModelFromAsserts(jsname: String): JSFileBean? {
        // A built-in model needs both an index entry and an asset named after the file, and it is
        // stamped with the built-in time.
        getBuildInJsInfoMap()[jsname]?.also { hashcode ->
            getFromAssets(jsname)?.also {
                return JSFileBean(jsname, hashcode, getBuildInTime(), it, null)
            }
        }

        return null
    }

    private fun getGroupMappingFromDPCache(groupName: String): JSGroupNames? {
        DPCache.getInstance().getParcelable(groupName, JS_GROUP_CATEGORY, DEFAULT_TIMEOUT_MILLI_SECS, DPObject.CREATOR)?.run {
            return JSGroupNames(this)
        }

        return null
    }

    private fun getGroupMappingFromAssert(groupName: String): JSGroupNames? {
        getBuildInGroupMapping()[groupName]?.also {
            return JSGroupNames(it.toTypedArray(), getBuildInTime())
        }

        return null
    }

    /**
     * Returns null when there is no context or on any exception, and decodes bytes with the
     * platform default charset.
     */
    fun getFromAssets(fileName: String): String? {
        context?.run {
            var stream: InputStream? = null
            try {
                stream = this.assets.open(fileName)
                val bytes = ByteArray(stream!!.available())
                stream.read(bytes)
                return String(bytes)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        return null
    }

    fun clearCache() {
        DPCache.getInstance().clearByCategory(JS_FILE_CATEGORY)
        DPCache.getInstance().clearByCategory(JS_GROUP_CATEGORY)
    }

    /**
     * Prefers the single string and otherwise joins the chunks in order, for example (null,
     * ["ab","cd"]) gives "abcd"; it returns "" when both are empty.
     */
    fun stringFor64(data: String?, dataArray: Array<String>?): String {
        if (!TextUtils.isEmpty(data)) {
            return data!!
        }
        if (dataArray != null && dataArray.isNotEmpty()) {
            val builder = StringBuilder()
            for (item in dataArray) {
                builder.append(item)
            }
            return builder.toString()
        }
        return ""
    }


    fun clearResource() = jsResourceCache().clearAll()

    /**
     * A null or empty id, or null data, is ignored.
     */
    fun updateResourceData(id: String?, data: ByteArray?) {
        if (id.isNullOrEmpty() || data == null) return
        jsResourceCache().setDataForKey(data, id)
    }

    fun isResourceExists(id: String?): Boolean {
        if (id.isNullOrEmpty()) return false
        return jsResourceCache().existsWithKey(id)
    }

    /**
     * All resource calls share the JS_RESOURCE bucket, which clearResource empties.
     */
    private fun jsResourceCache(): GPCache =
            GPCacheWrapper.getInstance(GPCacheBucket.JS_RESOURCE)
}
