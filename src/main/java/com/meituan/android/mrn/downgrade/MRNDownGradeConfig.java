/*
 * Holds the downgrade rule list and finds the rule that matches a page URL. obtainConfig registers
 * a remote-config callback. The callback parses the pushed JSON with Gson and replaces the whole
 * list, or clears it on a false flag, empty text or any error. The lookup takes a snapshot of the
 * list under the class lock. It returns the first rule whose source scheme, authority and path
 * equal the URL's and whose query checks for that path pass.
 */
package com.meituan.android.mrn.downgrade;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.config.AppProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MRNDownGradeConfig {

    /**
     * A null value means no rules. The field is only replaced whole, and every read and write
     * happens under the class lock.
     */
    private static List<ConfigData> ConfigDatas;

    private static Gson gson = new Gson();

    private MRNDownGradeConfig() {

    }

    /**
     * A null context returns early, so neither MRNDownGrade nor Horn is initialised.
     */
    public static void init(Context context) {
        if(context == null){
            return;
        }
        MRNDownGrade.init(context);
        Horn.init(context);
    }

    public static void setConfigDatas(List<ConfigData> listDatas) {
        synchronized (MRNDownGradeConfig.class) {
            ConfigDatas = listDatas;
        }
    }

    public static List<ConfigData> getConfigData(){
       synchronized (MRNDownGradeConfig.class){
           return ConfigDatas;
       }
    }

    /**
     * Returns the first matching rule, or null. A URL with no scheme, such as "/mrn?mrn_biz=a",
     * takes its scheme from the app prefix or a built-in default. It takes its authority from
     * there too when it has none, so relative URLs can still match absolute rule sources.
     */
    public static ConfigData getConfigData(String originUrl, ReadableMap qs ,String orignBiz, String originEntry) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }

        Uri originUri = Uri.parse(originUrl);
        if (originUri == null) {
            return null;
        }

        String originScheme = originUri.getScheme();
        String originAuthority = originUri.getAuthority();
        String originPath = originUri.getPath();

        if (TextUtils.isEmpty(originUri.getScheme())) {
            Uri defaultUri = Uri.parse(AppProvider.instance() != null && !TextUtils.isEmpty(AppProvider.instance().getPrefix()) ? AppProvider.instance().getPrefix() : "imeituan://www.meituan.com");
            originScheme = defaultUri.getScheme();
            originAuthority = !TextUtils.isEmpty(originUri.getAuthority()) ? originUri.getAuthority() : defaultUri.getAuthority();
            originPath = originUri.getPath();
        }


        // Copies the reference under the lock and iterates outside it. A concurrent setConfigDatas
        // swaps the field but not this snapshot.
        List<ConfigData> tmpConfigs = null;
        synchronized (MRNDownGradeConfig.class) {
            tmpConfigs = ConfigDatas;
        }

        if (tmpConfigs != null) {
            for (int i = 0; i < tmpConfigs.size(); i++) {
                ConfigData configData = tmpConfigs.get(i);
                // Incomplete rules are skipped rather than treated as errors.
                if(configData == null || configData.activity == null || TextUtils.isEmpty(configData.activity.src)){
                    continue;
                }

                Uri srcUri = Uri.parse(configData.activity.src);
                if (srcUri == null) {
                    continue;
                }
                if (!TextUtils.equals(originScheme, srcUri.getScheme()) ||
                        !TextUtils.equals(originAuthority, srcUri.getAuthority()) ||
                        !TextUtils.equals(originPath, srcUri.getPath())) {
                    continue;
                }


                // For /mrn rules, mrn_biz, mrn_entry and mrn_component must each agree, and a null
                // qs never matches. If qs has the key, its value must equal the rule's value. If
                // not, a rule without that parameter matches, and for biz and entry the current
                // instance's value is also accepted. Example: qs {mrn_biz:a}, rule
                // ?mrn_biz=a&mrn_entry=e, originEntry e. Biz is equal, entry matches through
                // originEntry and component is absent in both, so the rule is returned.
                if (TextUtils.equals(MRNDownGradeConst.MRN, originPath)) {
                    boolean isQueryParamsMtch = false;
                    if (qs != null) {
                        boolean isBizEqual  = false;
                        boolean isEntryEqual  = false;
                        boolean isComPoEqual = false;
                        if (qs.hasKey(MRNDownGradeConst.MRN_BIZ)) {
                            isBizEqual = TextUtils.equals(qs.getString(MRNDownGradeConst.MRN_BIZ),srcUri.getQueryParameter(MRNDownGradeConst.MRN_BIZ));

                        }else {
                            isBizEqual = srcUri.getQueryParameter(MRNDownGradeConst.MRN_BIZ) == null || TextUtils.equals(srcUri.getQueryParameter(MRNDownGradeConst.MRN_BIZ), orignBiz);
                        }
                        if (qs.hasKey(MRNDownGradeConst.MRN_ENTRY)) {
                            isEntryEqual = TextUtils.equals(qs.getString(MRNDownGradeConst.MRN_ENTRY),srcUri.getQueryParameter(MRNDownGradeConst.MRN_ENTRY));
                        }else {
                            isEntryEqual = srcUri.getQueryParameter(MRNDownGradeConst.MRN_ENTRY) == null || TextUtils.equals(srcUri.getQueryParameter(MRNDownGradeConst.MRN_ENTRY), originEntry);
                        }
                        if (qs.hasKey(MRNDownGradeConst.MRN_COMPONENT)) {
                            isComPoEqual = TextUtils.equals(qs.getString(MRNDownGradeConst.MRN_COMPONENT),srcUri.getQueryParameter(MRNDownGradeConst.MRN_COMPONENT));
                        }else {
                            isComPoEqual = srcUri.getQueryParameter(MRNDownGradeConst.MRN_COMPONENT) == null;
                        }
                        isQueryParamsMtch = isBizEqual && isEntryEqual && isComPoEqual;
                        if(isQueryParamsMtch){
                            return configData;
                        }
                    }
                } else if (TextUtils.equals(MRNDownGradeConst.WEB, originPath)) {
                     String origin_url = srcUri.getQueryParameter(MRNDownGradeConst.WEB_URL);
                     if(origin_url != null && qs!= null && qs.hasKey(MRNDownGradeConst.WEB_URL) && !TextUtils.isEmpty(qs.getString(MRNDownGradeConst.WEB_URL)) && qs.getString(MRNDownGradeConst.WEB_URL).contains(origin_url)){
                        return configData;
                     }
                }else {
                    // Any other path matches on scheme, authority and path alone.
                    return configData;
                }
            }
        }
        return null;
    }

    public interface ConfigsParms {
        String obtainCityId();

        String obtainChannel();
    }

    /**
     * Sends city id and channel as request parameters under the mrn_dg key.
     */
    public static void obtainConfig(Context context,ConfigsParms configsParms) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ci", configsParms.obtainCityId());
        paramsMap.put("channel", configsParms.obtainChannel());

        Horn.register("mrn_dg", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                // Any failure, including malformed JSON, clears the rules, so no earlier list
                // stays in effect after a bad update.
                try {
                    if (b && !TextUtils.isEmpty(s)) {
                        // TypeToken keeps the generic element type, so Gson builds ConfigData
                        // objects rather than maps.
                        Type listType = new TypeToken<List<ConfigData>>() {
                        }.getType();
                        List<ConfigData> listDatas = gson.<List<ConfigData>>fromJson(s, listType);
                        setConfigDatas(listDatas);
                    } else {
                        setConfigDatas(null);
                    }
                } catch (Throwable throwable) {
                    setConfigDatas(null);
                }

            }
        }, paramsMap);
    }
}
