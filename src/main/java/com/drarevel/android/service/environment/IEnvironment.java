/*
 * Query-only provider contract for channel, city, device, network, location, push and login-type
 * values; every method takes no arguments and returns a value.
 */
package com.drarevel.android.service.environment;

import com.drarevel.android.serviceloader.IProvider;

public interface IEnvironment extends IProvider{
    /**
     * getChannelId returns long, so comparing it with these int constants widens them to long.
     */
    int CHANNELID_AIMOVIE=1;
    int CHANNELID_AIMEITUAN=3;
    int CHANNELID_DIANPING=6;
    int CHANNELID_GEWARA=80001;

    boolean isDebug();
    long getChannelId();
    String getChannel();
    String getCityId();
    String getCityName();
    int getNetworkTypeId();
    String getUuid();
    String getDeviceId();
    String getDeviceModel();
    String getFingerprint();
    long getLocateCityId();
    String getLocationCitySync();
    double getLat();
    double getLng();
    int getUserFrom();
    String getPushToken();
    int getLoginType();
    String getMovieStid();
    String getLaunch();
}
