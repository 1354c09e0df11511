/*
 * Answers the environment service's questions about device, network, location, user and build.
 * Most getters read static BaseConfig fields at the moment of the call, so a later change to
 * BaseConfig is seen on the next call. Channel id and user source are fixed at 1, the city name is
 * always empty and the synchronous location city is always null. The device model comes from
 * Build.MODEL, and init does nothing.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;
import android.os.Build;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.drarevel.android.service.environment.IEnvironment;

public class IEnvironmentImpl implements IEnvironment {

    @Override
    public String getLaunch() {
        return BaseConfig.launch;
    }

    @Override
    public int getNetworkTypeId() {
        return BaseConfig.networkTypeId;
    }

    @Override
    public long getChannelId() {
        return 1;
    }

    @Override
    public String getCityName() {
        return "";
    }

    @Override
    public String getCityId() {
        return BaseConfig.sCityId;
    }

    @Override
    public String getUuid() {
        return BaseConfig.uuid;
    }

    @Override
    public String getChannel() {
        return BaseConfig.channel;
    }

    @Override
    public String getDeviceId() {
        return BaseConfig.deviceId;
    }

    @Override
    public double getLat() {
        return BaseConfig.lat;
    }

    @Override
    public double getLng() {
        return BaseConfig.lng;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getMovieStid() {
        return BaseConfig.sMovieStid;
    }

    @Override
    public int getUserFrom() {
        return 1;
    }

    @Override
    public String getPushToken() {
        return BaseConfig.pushToken;
    }

    @Override
    public int getLoginType() {
        return BaseConfig.loginType;
    }

    @Override
    public boolean isDebug() {
        // Debug mode is true exactly when MovieUtils reports an unpublished version; no BaseConfig
        // field is consulted.
        return MovieUtils.isUnPublishedVersion();
    }

    @Override
    public long getLocateCityId() {
        return BaseConfig.locationCityId;
    }

    @Override
    public String getLocationCitySync() {
        return null;
    }

    @Override
    public String getFingerprint() {
        return BaseConfig.mtguard_fingerprint;
    }

    @Override
    public void init(Context context) {

    }
}
