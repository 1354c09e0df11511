/*
 * Adapts the monitor base class to this app by supplying the union id it reports with; both
 * constructors only forward to the superclass.
 */
package cn.brimelor.mobile.pipiplayer.cat;

import android.content.Context;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.PipiApp;
import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.UUIDInit;

import com.dianping.monitor.impl.BaseMonitorService;

/**
 * 重写父类方法，提供方法。普通业务用此类便可使用点评CAT功能。
 */
public class DefaultMonitorService extends BaseMonitorService {


    public DefaultMonitorService(Context context, int platform) {
        super(context, platform);
    }

    public DefaultMonitorService(Context context, String location, int platform) {
        super(context, location, platform);
    }


    /**
     * Fills BaseConfig.uuid through UUIDInit when it is null or empty, then returns it; if the
     * init leaves it empty, the empty value is returned.
     */
    @Override
    protected String getUnionid() {
        if (TextUtils.isEmpty(BaseConfig.uuid)) {
            new UUIDInit().init(PipiApp.getApp());
        }
        return BaseConfig.uuid;

    }
}
