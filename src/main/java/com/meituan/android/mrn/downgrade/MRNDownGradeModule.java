/*
 * React Native module, registered as MRNPageSwitch, that decides whether opening a page should be
 * redirected by a downgrade rule. checkDowngrade looks up the rule through MRNDownGradeConfig,
 * passing the current instance's biz and entry. It then builds the target URL and the query map to
 * open it with. An empty array means no redirect; otherwise the array has three elements: target
 * URL, query map and needDoNext.
 */
package com.meituan.android.mrn.downgrade;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Set;

public class MRNDownGradeModule extends ReactContextBaseJavaModule {

    /**
     * Formats numbers without a trailing .0, without grouping, and with up to 11 fraction digits.
     * For example, 12.0 becomes "12" and 3.25 stays "3.25".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###################.###########");

    public MRNDownGradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    /**
     * Blocking, so JavaScript receives the array as a direct return value rather than through a
     * promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableArray checkDowngrade(final String originUrl, final ReadableMap originQs) {
        WritableArray result = Arguments.createArray();

        // Decoded once, so a percent-encoded URL parses into its scheme, authority and path.
        String url = Uri.decode(originUrl);

        if (getReactApplicationContext() == null || getReactApplicationContext().getCatalystInstance() == null || MRNInstanceManager.getInstance() == null || TextUtils.isEmpty(url)) {
            return result;
        }
        // These stay empty unless the check below passes. In that case, rules carrying mrn_biz or
        // mrn_entry can match only through values in qs.
        String currentBiz = "";
        String currentEntyr = "";
        // 当前实例上报的时候 mrn_biz 、mrn_entry需要判断是否为当前实例
        if (getReactApplicationContext().getCatalystInstance().equals(MRNInstanceManager.getInstance().getCurrentInstance())) {
            MRNInstance currCatalystInstance = MRNInstanceManager.getInstance().getCurrentInstance();
            if (currCatalystInstance != null && currCatalystInstance.bundle != null) {
                currentBiz = currCatalystInstance.bundle.biz;
                currentEntyr = currCatalystInstance.bundle.entry;
            }
        }

        ConfigData configData = MRNDownGradeConfig.getConfigData(url, originQs, currentBiz, currentEntyr);


        WritableMap qs = Arguments.createMap();
        WritableMap targetOpenQs = Arguments.createMap();
        // A redirect needs a rule with both src and target.
        if (configData == null || configData.activity == null || TextUtils.isEmpty(configData.activity.src) || TextUtils.isEmpty(configData.activity.target)) {
            return result;
        }

        Uri origin = Uri.parse(configData.activity.src);
        Uri target = Uri.parse(configData.activity.target);

        if(target != null)
            url = String.format("%1$s://%2$s%3$s", target.getScheme(), target.getAuthority(), target.getPath());

        if (origin == null || target == null) {
            return result;
        }

        Uri.Builder targetUriBuilder = null;

        // Maps source query keys to target keys. A key with no non-empty mapping keeps its own
        // name.
        Map<String, String> params = null;
        if(configData != null && configData.params != null){
            params = configData.params;
        }else {
            params = null;
        }

        /**
         * target是web的配置
         */
        if (TextUtils.equals(MRNDownGradeConst.WEB,target.getPath())) {
            // 必须包含url
            Set<String> targetParams = target.getQueryParameterNames();
            // A web target must carry url. Its value becomes the page to load, and each other
            // target parameter goes into the nested qs map.
            if (targetParams == null || !targetParams.contains(MRNDownGradeConst.WEB_URL)) {
                return result;
            }
            for (String key : targetParams) {
                if (TextUtils.equals(MRNDownGradeConst.WEB_URL, key)) {
                    String urlValue = target.getQueryParameter(key);
                    if (!TextUtils.isEmpty(urlValue)) {
                        // If url is empty, the builder stays null, so no source parameters are
                        // appended and no url entry is written.
                        targetUriBuilder = Uri.parse(urlValue).buildUpon();
                    }

                    if(originQs != null && targetUriBuilder != null) {
                        //把源参数追加到目标url上
                        ReadableMapKeySetIterator iterator = originQs.keySetIterator();
                        while (iterator.hasNextKey()) {
                            String keyOrigin = iterator.nextKey();
                            String keyTarget = keyOrigin;
                            if(!TextUtils.isEmpty(keyOrigin) && params != null && !params.isEmpty()){
                                if(TextUtils.isEmpty(params.get(keyOrigin))){
                                    keyTarget = keyOrigin;
                                }else{
                                    keyTarget = params.get(keyOrigin);
                                }
                            }
                            if (targetOpenQs.hasKey(keyTarget)) {
                                continue;
                            }

                            // Only string, number and boolean values are appended. Other types
                            // leave value empty and are dropped. Numbers pass through
                            // decimalFormat, so 5.0 is appended as 5.
                            String value = "";
                            if (ReadableType.String.equals(originQs.getType(keyOrigin))) {
                                value = String.valueOf(originQs.getString(keyOrigin));
                            } else if (ReadableType.Number.equals(originQs.getType(keyOrigin))) {
                                value = decimalFormat.format(originQs.getDouble(keyOrigin));
                            } else if (ReadableType.Boolean.equals(originQs.getType(keyOrigin))) {
                                value = String.valueOf(originQs.getBoolean(keyOrigin));
                            }

                            if (!TextUtils.isEmpty(value)) {
                                targetUriBuilder.appendQueryParameter(keyTarget, value);
                            }

                        }


                    }
                } else {
                    // Non-url target parameters are kept as strings in the nested map, not
                    // appended to the page URL.
                    qs.putString(key,target.getQueryParameter(key));
                }
            }

            // For a web target, the query map holds just url, which is the page URL with source
            // parameters appended, and qs.
            if(targetUriBuilder != null) {
                targetOpenQs.putString(MRNDownGradeConst.WEB_URL, targetUriBuilder.toString());
                targetOpenQs.putMap(MRNDownGradeConst.WEB_QS, qs);

            }


        }
        else {
            //target path不为web
            for (String key : target.getQueryParameterNames()) {
                // Target parameters are written first, so on a key clash below they win over
                // source values.
                targetOpenQs.putString(key,target.getQueryParameter(key));
            }

            //源uri的path为web  取url中的qs

            if(TextUtils.equals(MRNDownGradeConst.WEB,origin.getPath())){
                if (originQs != null) {
                    String originQsValue = "";
                    if(originQs.hasKey(MRNDownGradeConst.WEB_URL)){
                        originQsValue = originQs.getString(MRNDownGradeConst.WEB_URL);
                    }
                    if (!TextUtils.isEmpty(originQsValue)) {
                        Uri originQsUri = Uri.parse(originQsValue);
                        Set<String> originUrlValues = originQsUri.getQueryParameterNames();
                        for (String key : originUrlValues) {
                            String keyTarget = key;
                            if(!TextUtils.isEmpty(key) && params != null && !params.isEmpty()){
                                if(TextUtils.isEmpty(params.get(key))){
                                    keyTarget = key;
                                }else{
                                    keyTarget = params.get(key);
                                }
                            }
                            if (targetOpenQs.hasKey(keyTarget)) {
                                continue;
                            }
                            targetOpenQs.putString(keyTarget, originQsUri.getQueryParameter(key));
                        }
                    }
                }
            }else if (originQs != null) {
                // From any other source, qs values are copied with their string, number or boolean
                // type kept.
                ReadableMapKeySetIterator iterator = originQs.keySetIterator();
                while (iterator.hasNextKey()) {
                    String key = iterator.nextKey();
                    String keyTarget = key;
                    if(!TextUtils.isEmpty(key) && params != null && !params.isEmpty()){
                        if(TextUtils.isEmpty(params.get(key))){
                            keyTarget = key;
                        }else{
                            keyTarget = params.get(key);
                        }
                    }
                    if (targetOpenQs.hasKey(keyTarget)) {
                        continue;
                    }

                    if (ReadableType.String.equals(originQs.getType(key))) {
                        targetOpenQs.putString(keyTarget, originQs.getString(key));
                    } else if (ReadableType.Number.equals(originQs.getType(key))) {
                        targetOpenQs.putDouble(keyTarget, originQs.getDouble(key));
                    } else if (ReadableType.Boolean.equals(originQs.getType(key))) {
                        targetOpenQs.putBoolean(keyTarget, originQs.getBoolean(key));
                    }
                }
            }
        }

        // needDoNext is false only when source and target are both /mrn and the source's mrn_biz
        // and mrn_entry are both present and equal to the target's. For example, both set to
        // ?mrn_biz=a&mrn_entry=b gives false.
        boolean isNeedDoNext = true;
        if(TextUtils.equals(origin.getPath(),target.getPath())){
            //双方为mrn schema
            if (TextUtils.equals(MRNDownGradeConst.MRN,origin.getPath())) {
                boolean isBizEqual = false;
                boolean isEntryEqual = false;

               if(origin.getQueryParameter(MRNDownGradeConst.MRN_BIZ) != null){
                   isBizEqual = TextUtils.equals(origin.getQueryParameter(MRNDownGradeConst.MRN_BIZ),target.getQueryParameter(MRNDownGradeConst.MRN_BIZ));
                }

                if(origin.getQueryParameter(MRNDownGradeConst.MRN_ENTRY) != null){
                    isEntryEqual = TextUtils.equals(origin.getQueryParameter(MRNDownGradeConst.MRN_ENTRY),target.getQueryParameter(MRNDownGradeConst. MRN_ENTRY));
                }
                isNeedDoNext = !(isBizEqual && isEntryEqual);
            }
        }

        // The element order is fixed: URL, query map, needDoNext.
        result.pushString(url);
        result.pushMap(targetOpenQs);
        result.pushBoolean(isNeedDoNext);
        return result;
    }

    @Override
    public String getName() {
        // JavaScript looks up this module under this name.
        return "MRNPageSwitch";
    }
}
