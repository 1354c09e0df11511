/*
 * Describes one installed bundle. fromFile reads a bundle directory's meta.json and requires an
 * index.js beside it. It fills the name, biz, version, type, timestamp, loading flag, dependencies
 * and fonts, and records the script and directory paths. Instances are serializable; fonts is
 * written as its JSON text and rebuilt on read. Equality and hashing use only name and version, as
 * they do for the nested dependency type.
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import com.meituan.android.mrn.monitor.MRNLogan;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRNBundle implements Serializable {

    /**
     * Bundle类型，包括基础bundle（type=0）业务bundle(type=1)
     */
    public static final int TYPE_LIB = 0;
    /**
     * These are the values stored in bundleType as read from meta.json; a missing bundleType reads
     * as 0, that is TYPE_LIB.
     */
    public static final int TYPE_ENTRY = 1;


    private static final String BUNDLE_JS = "index.js";
    public static final String BUNDLE_META = "meta.json";

    public String name;
    public String biz;
    public String version;
    public String location;
    public String dir;

    public int bundleType;
    /**
     * Starts empty; fromFile adds one entry per object in the dependencies array.
     */
    public List<MRNBundleDependency> dependencies = new ArrayList<>(3);
    /**
     * Excluded from default serialization; writeObject and readObject carry it as a JSON string
     * instead.
     */
    public transient JSONObject fonts = new JSONObject();
    //  YES 表示业务建会调用API主动加载bundle 否则会在注册完成回调后自动加载
    public boolean manualStopLoading;
    public long timestamp; // 线上发布的 bundle 存在自增的训话
    public boolean isLocked = false;  // bundle是否被锁定
    /**
     * The third underscore-separated part of name, set only when the name has at least three
     * parts.
     */
    public String entry;

    /**
     * Returns null when either file is missing, when the meta file yields no text, or when its
     * JSON cannot be parsed. Read and parse failures are logged, not thrown.
     */
    public static MRNBundle fromFile(File bundleFile) {

        File metaFile = null;
        File jsFile = null;
        ByteArrayOutputStream out = null;
        BufferedInputStream in = null;
        String metaJson = null;
        try {
            metaFile = new File(bundleFile.getAbsoluteFile() + File.separator + BUNDLE_META);
            jsFile = new File(bundleFile.getAbsoluteFile() + File.separator + BUNDLE_JS);

            if (metaFile == null || !metaFile.exists() || !metaFile.isFile() ||
                    jsFile == null || !jsFile.exists() || !jsFile.isFile()) {
                MRNLogan.i("MRNLogan", "fromFile file or jsFile is null");
                return null;
            }

            // The meta file is copied into memory in 4 KB chunks and turned into text by toString
            // in the finally block, using the platform default charset.
            out = new ByteArrayOutputStream();
            in = new BufferedInputStream(new FileInputStream(metaFile));
            byte[] bytes = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(bytes)) != -1) {
                out.write(bytes, 0, bytesRead);
            }
            out.flush();

        } catch (Throwable e) {
            MRNLogan.babel("mrn_fromFile_write_error", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    // metaJson is taken before closing; if reading failed partway, it holds only
                    // the bytes read so far.
                    metaJson = out.toString();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (jsFile == null || !jsFile.exists() || !jsFile.isFile() || out == null) {
            MRNLogan.i("MRNLogan", "fromFile null");
            return null;
        }

        // An empty meta file, or one that was never opened, ends here.
        if (TextUtils.isEmpty(metaJson)) {
            MRNLogan.i("MRNLogan", "fromFile metaJson is empty");
            return null;
        }
        try {
            MRNBundle bundle = new MRNBundle();
            JSONObject json = new JSONObject(metaJson);
            bundle.name = json.optString("name");
            bundle.biz = json.optString("biz");
            // Example: the name "rn_group_page" splits into three parts, so entry becomes "page";
            // "rn_group" leaves entry null.
            if (bundle.name.split("_").length >= 3) {
                bundle.entry = bundle.name.split("_")[2];
            }
            bundle.version = json.optString("version");
            // The optX defaults apply for missing keys: empty strings, 0 and false.
            bundle.bundleType = json.optInt("bundleType");
            bundle.timestamp = json.optLong("timestamp");
            bundle.manualStopLoading = json.optBoolean("manualStopLoading");

//            这里解析dependencies
            bundle.location = jsFile.getAbsolutePath();
            bundle.dir = bundleFile.getAbsolutePath();

            JSONArray dependencies = json.optJSONArray("dependencies");
            if (dependencies != null) {
                for (int i = 0; i < dependencies.length(); i++) {
                    JSONObject dependencieJson = dependencies.optJSONObject(i);
                    if (dependencieJson != null) {
                        MRNBundleDependency dependency = new MRNBundleDependency();
                        dependency.name = dependencieJson.optString("name");
                        dependency.version = dependencieJson.optString("version");
                        bundle.dependencies.add(dependency);
                    }
                }
            }

            // Replaces the initial empty object, so fonts is null when meta.json has no fonts
            // object.
            bundle.fonts = json.optJSONObject("fonts");
            return bundle;
        } catch (Throwable e) {
            MRNLogan.babel("mrn_fromFile_bundle_error", e);
        }
        MRNLogan.i("MRNLogan", "fromFile null");
        return null;
    }

    /**
     * Writes fonts as a string after the default fields; readObject must read them in this same
     * order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(fonts != null ? fonts.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String fontsJson = (String) in.readObject();
        try {
            // A null string restores a null fonts. Malformed JSON becomes an
            // InvalidObjectException, so deserialization fails rather than yielding a partly built
            // bundle.
            fonts = fontsJson != null ? new JSONObject(fontsJson) : null;
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MRNBundle bundle = (MRNBundle) o;

        // Two bundles with the same name and version are equal regardless of location, type or
        // dependencies, so sets and maps treat copies in different directories as one.
        if (name != null ? !name.equals(bundle.name) : bundle.name != null) return false;
        return version != null ? version.equals(bundle.version) : bundle.version == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Combines the same two fields that equals uses, with the usual multiplier of 31, so equal
        // bundles hash alike.
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    /**
     * A name/version pair read from one entry of meta.json's dependencies array; its equality also
     * uses both fields.
     */
    public static class MRNBundleDependency implements Serializable {

        public String name;
        public String version;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MRNBundleDependency that = (MRNBundleDependency) o;

            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return version != null ? version.equals(that.version) : that.version == null;

        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (version != null ? version.hashCode() : 0);
            return result;
        }
    }

}
