/*
 * Starts the code-log library at launch with an IExtraLogInfo that supplies the uuid, a fixed app
 * id and a JSON object of device and version details. Each getter reads BaseConfig when called, so
 * values set later are reported.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.os.Build;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import com.dianping.codelog.IExtraLogInfo;
import com.dianping.codelog.NovaCodeLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CodeLogInit extends AbstractAppInit {

    @Override
    public void init(Application app) {
        super.init(app);

        NovaCodeLog.init(app, new IExtraLogInfo() {

            @Override
            public String getUnionId() {
                return BaseConfig.uuid;
            }

            @Override
            public JSONObject getOptionalData() {
                // A new object is built on every call. org.json drops a key whose value is null,
                // so unset BaseConfig fields are simply absent.
                JSONObject object = new JSONObject();
                try {
                    object.put("uuid", BaseConfig.uuid);
                    object.put("model", Build.MODEL);
                    object.put("os", BaseConfig.os);
                    object.put("versionName", BaseConfig.versionName);
                    object.put("versionCode", BaseConfig.versionCode);
                    object.put("networkType", BaseConfig.networkType);
                    object.put("networkSubtype", BaseConfig.networkSubtype);
                    object.put("networkOperator", BaseConfig.networkOperator);
                    object.put("deviceId", BaseConfig.deviceId);
                    // With versionName "5.2.0" and versionCode 520 this is "5.2.0-b520".
                    object.put("appVersion", BaseConfig.versionName + "-b" + BaseConfig.versionCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a put fails, the keys added before it are still returned.
                return object;
            }

            @Override
            public String getAppId() {
                return "12";
            }
        });
    }

    @Override
    public String tag() {
        return "CodeLogInit";
    }
}
