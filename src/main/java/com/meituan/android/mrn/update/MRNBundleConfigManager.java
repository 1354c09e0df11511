/*
 * Keeps the bundle list in a static field and persists it to an app-private file through Java
 * serialization. updateBundleList either replaces the list and rewrites the file, or reloads the
 * file when no list is held yet. After every update it splits each bundle's ';'-separated tags
 * string into tagList. The lookups by tag, by name and by a name list all read that cached list
 * under the class lock.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.babel.Babel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MRNBundleConfigManager {
    private static List<Bundle> sBundleList = null;
    private static final String MRN_BUNDLE_CONFIG_FILE = "mrn/bundle_config";

    /**
     * With no incoming list and none cached, the list is loaded from the file, but only when
     * updateSaveFile is true. Otherwise the given list is cached and written to disk.
     */
    public synchronized static void updateBundleList(List<Bundle> bundleList, Context context, boolean updateSaveFile){
        if((bundleList == null) && (sBundleList == null)){
            if(updateSaveFile) {
                sBundleList = initBundleListFromFile(context);
            }
        } else {
            sBundleList = bundleList;
            savedToFile(sBundleList, context);
        }

        // Tag lists are rebuilt on every call, including after a load from file.
        convertBundleList(sBundleList);
    }

    /**
     * Returns bundles grouped by tag order, then list order, with no repeats. For example, tags
     * ["x","y"] with a bundle tagged "x;y" yield that bundle once.
     */
    public synchronized static List<Bundle> getBundleListByTag(List<String> tags){
        List<Bundle> resultList = new ArrayList<>();
        if((sBundleList == null) || (sBundleList.size() <=0) || (tags == null) || tags.size() <= 0){
            return resultList;
        }

        for(String tag: tags){
            for(Bundle bundle: sBundleList){
                // A bundle whose tags string is empty may have a null tagList, so the null check
                // is needed.
                if((bundle.tagList != null) && bundle.tagList.contains(tag) && !resultList.contains(bundle)){
                    resultList.add(bundle);
                }
            }
        }

        return resultList;
    }

    public synchronized static List<Bundle> getBundleListByTag(String tag){
        List<String> tagList = Collections.singletonList(tag);
        return getBundleListByTag(tagList);
    }

    /**
     * Returns the first bundle whose name matches, or null.
     */
    public synchronized static Bundle getBundle(String bundleName){
        if((sBundleList == null) || (sBundleList.size() <=0) || TextUtils.isEmpty(bundleName)){
            return null;
        }

        for(Bundle bundle: sBundleList){
            if(TextUtils.equals(bundleName, bundle.bundleName)){
                return bundle;
            }
        }

        return null;
    }

    /**
     * Keeps the cached list's order. A name repeated in nameList still adds its bundle only once.
     */
    public synchronized static List<Bundle> getBundleListByNames(List<String> nameList){
        List<Bundle> resultList = new ArrayList<>();
        if((sBundleList == null) || (sBundleList.size() <=0) || (nameList == null) || nameList.size() == 0){
            return resultList;
        }

        for(Bundle bundle: sBundleList){
            if(nameList.contains(bundle.bundleName)){
                resultList.add(bundle);
            }
        }

        return resultList;
    }

    /**
     * Returns null when the file is absent, is not a regular file, or cannot be deserialized. The
     * cast is unchecked.
     */
    private synchronized static List<Bundle> initBundleListFromFile(Context context){
        File f = new File(context.getFilesDir(), MRN_BUNDLE_CONFIG_FILE);
        if ((!f.exists()) || (!f.isFile())){
            return null;
        }

        ObjectInputStream ois = null;
        List<Bundle> resultBundleList = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(f));
            resultBundleList = (List<Bundle>)ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

        return resultBundleList;
    }

    /**
     * Relies on the caller, updateBundleList, holding the class lock. It deletes and recreates the
     * file before writing the whole list. IO errors are only printed, while other write errors go
     * to Babel as a message.
     */
    private static void savedToFile( final List<Bundle> bundleList, Context context) {
        try {
            final File f = new File(context.getFilesDir(), MRN_BUNDLE_CONFIG_FILE);
            if (f.exists()) {
                f.delete();
            }

            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(new FileOutputStream(f));
                oos.writeObject(bundleList);
                oos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable writeError) {
                Babel.logRT("mrn_write_bundle", writeError.getMessage());
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }
        } catch (IndexOutOfBoundsException indexError) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            indexError.printStackTrace(printWriter);
            Babel.logRT("mrn_storage_asyncWriteToDisk_error", writer.toString());
        }
    }

    /**
     * Drops empty pieces, so "a;;b" becomes ["a","b"] and an empty input gives an empty list.
     */
    private static List<String> strToList(String strValue){
        List<String> valueList = new ArrayList<>();
        if(TextUtils.isEmpty(strValue)){
            return valueList;
        }

        String[] strArray = strValue.split(";");
        for(String s: strArray){
            if(!TextUtils.isEmpty(s)){
                valueList.add(s);
            }
        }

        return valueList;
    }

    private static void convertBundleList(List<Bundle> bundles){
        if(bundles == null){
            return;
        }

        for(Bundle bundle: bundles){
            // Bundles with an empty tags string keep whatever tagList they already had.
            if(!TextUtils.isEmpty(bundle.tags)){
                bundle.tagList = strToList(bundle.tags);
            }
        }
    }

    /**
     * True once any list has been cached, even an empty one.
     */
    public synchronized static boolean isInit(){
        return sBundleList != null;
    }
}
