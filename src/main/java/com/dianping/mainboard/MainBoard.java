/*
 * Holds app-wide session, city, user and location state as public fields, with each value also
 * written into the shared MainBoardBundle by a synchronized setter. The bundle pushes the newly
 * stored value to any subscriber of that key. The constructor asks the bundle once for the per-key
 * streams for city id, user id, network status, location, token, push token and dpID, and exposes
 * them as the signal fields. Reads of the two spell names and getData take the same lock as the
 * setters; the other public fields are read without it. A caller may install a UnionIDInterface to
 * supply getUnionID.
 */
package com.dianping.mainboard;

import android.location.Location;

import rx.Observable;

public class MainBoard {

    /**
     * These strings are the bundle keys. getData must be called with the same string to read a
     * stored value, and the subject map is keyed by them too.
     */
    private static final String MAGICNUMBER = "magicNumber";
    private static final String TOKEN = "token";
    private static final String PUSHTOKEN = "pushToken";
    private static final String ISLOGIN = "isLogin";
    private static final String CITYID = "cityId";
    private static final String LOCATEDCITYID = "locatedCityId";
    private static final String CITYNAME = "cityName";
    private static final String LOCATEDCITYNAME = "locatedCityName";
    private static final String CITYSPELLNAME = "citySpellName";
    private static final String LOCATEDCITYSPELLNAME = "locatedCitySpellName";
    private static final String LOCATION = "location";
    private static final String NETWORKSTATUS = "networkStatus";
    private static final String PLATFORMTYPE = "platformType";
    private static final String DPID = "dpID";
    private static final String USERID = "userId";
    private static final String PHONENUMBER = "phoneNumber";
    private static final String USERNAME = "userName";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String USERAVATER = "userAvatar";
    /**
     * Values meant for setPlatformType; the setter stores whatever int it receives without
     * checking it against these.
     */
    public static final int PLATFORMTYPEDP = 0;
    public static final int PLATFORMTYPEMT = 1;
    public static final int PLATFORMTYPEMTTRAVEL = 88;

    /**
     * Codes meant for setNetworkStatus; like the platform types, they are not validated when set.
     */
    public static final int NETWORKSTATUSUNAVAILABLE = 0;
    public static final int NETWORKSTATUSWIFI = 1;
    public static final int NETWORKSTATUSCELLULAR = 2;
    public static final int NETWORKREACHABILITYMOBILE2G = 3;
    public static final int NETWORKREACHABILITYMOBILE3G = 4;
    public static final int NETWORKREACHABILITYMOBILE4G = 5;


    /**
     * Stays null until setUnionIDInterface is called, and getUnionID returns null in that case.
     */
    private UnionIDInterface unionIDInterface;

    private MainBoardBundle bundle;

    private static MainBoard instance;
    /**
     * Each public field mirrors the last value passed to its setter. Assigning a field directly
     * skips the bundle, so no subscriber is notified and getData keeps returning the old value.
     */
    public long cityId;
    public long locatedCityId;
    public long userId;
    public boolean isLogin;
    public int networkStatus;
    public int magicNumber;
    public double lat;
    public double lng;
    public String pushToken;
    public String token;
    public Location location;
    public int platformType;
    public String dpID;
    public String phoneNumber;
    public String userName;
    public String userAvatar;

    /**
     * These are the bundle's PublishSubjects typed as Observables, so a subscriber receives only
     * values set after it subscribed, not the current one.
     */
    public Observable<Long> cityIdSignal;
    public Observable<Long> userIdSignal;
    public Observable<Integer> networkStatusSignal;
    public Observable<Location> locationSignal;
    public Observable<String> tokenSignal;
    public Observable<String> pushTokenSignal;
    public Observable<String> dpIDSignal;

    public String cityName;
    public String locatedCityName;
    private String citySpellName;
    private String locatedCitySpellName;

    private MainBoard() {
        // The bundle is a shared singleton, so these signals share one subject map with every
        // other user of the bundle.
        bundle = MainBoardBundle.getInstance();

        // Subjects are created here on first request. A setter for one of these keys therefore
        // emits from the first call onward; keys no one has requested are stored but emit nothing.
        cityIdSignal = bundle.getObservable(CITYID);
        userIdSignal = bundle.getObservable(USERID);
        networkStatusSignal = bundle.getObservable(NETWORKSTATUS);
        locationSignal = bundle.getObservable(LOCATION);
        tokenSignal = bundle.getObservable(TOKEN);
        dpIDSignal = bundle.getObservable(DPID);
        pushTokenSignal = bundle.getObservable(PUSHTOKEN);
    }

    /**
     * The holder class is initialized by the JVM on first access, which creates INSTANCE lazily
     * and only once.
     */
    public static final MainBoard getInstance() {
        return MainBoardHolder.INSTANCE;
    }

    /**
     * The bundle is written before the field, and onNext runs on this thread while the lock is
     * held. A subscriber that does not switch threads and reads the field from onNext sees the
     * previous value.
     */
    public synchronized void setLat(double lat) {
        bundle.putDouble(LAT,lat);
        this.lat = lat;
    }

    public synchronized void setLng(double lng) {
        bundle.putDouble(LNG,lng);
        this.lng = lng;
    }

    /**
     * putLong stores and emits only when the key is new or the value differs. Calling setCityId(1)
     * twice emits once, though the field is assigned both times.
     */
    public synchronized void setCityId(long cityId) {
        bundle.putLong(CITYID, cityId);
        this.cityId = cityId;
    }

    public synchronized void setLocatedCityId(long locatedCityId) {
        bundle.putLong(LOCATEDCITYID, locatedCityId);
        this.locatedCityId = locatedCityId;
    }

    /**
     * putString skips equal values too, and a null stored after a null counts as equal, so a
     * repeated name emits nothing.
     */
    public synchronized void setCityName(String cityName) {
        bundle.putString(CITYNAME, cityName);
        this.cityName = cityName;
    }

    public synchronized void setCityspellName(String citySpellName) {
        bundle.putString(CITYSPELLNAME, citySpellName);
        this.citySpellName = citySpellName;
    }

    public synchronized void setLocatedCityName(String locatedCityName) {
        bundle.putString(LOCATEDCITYNAME, locatedCityName);
        this.locatedCityName = locatedCityName;
    }

    public synchronized void setLocatedCitySpellName(String locatedCitySpellName) {
        bundle.putString(LOCATEDCITYSPELLNAME, locatedCitySpellName);
        this.locatedCitySpellName = locatedCitySpellName;
    }

    public synchronized void setUserId(long userId) {
        bundle.putLong(USERID, userId);
        this.userId = userId;
    }

    public synchronized void setUserName(String userName) {
        bundle.putString(USERNAME, userName);
        this.userName = userName;
    }

    public synchronized void setUserAvatar(String userAvatar) {
        bundle.putString(USERAVATER, userAvatar);
        this.userAvatar = userAvatar;
    }

    public synchronized void setIsLogin(boolean isLogin) {
        bundle.putBoolean(ISLOGIN, isLogin);
        this.isLogin = isLogin;
    }

    /**
     * putInt has no equality check, so repeating the same status emits it again to
     * networkStatusSignal subscribers.
     */
    public synchronized void setNetworkStatus(int networkStatus) {
        bundle.putInt(NETWORKSTATUS, networkStatus);
        this.networkStatus = networkStatus;
    }

    public synchronized void setMagicNumber(int magicNumber) {
        bundle.putInt(MAGICNUMBER, magicNumber);
        this.magicNumber = magicNumber;
    }

    public synchronized void setToken(String token) {
        bundle.putString(TOKEN, token);
        this.token = token;
    }

    public synchronized void setPushToken(String pushToken) {
        bundle.putString(PUSHTOKEN,pushToken);
        this.pushToken = pushToken;
    }

    /**
     * putParcelable always stores and emits, so setLocation(null) pushes null to locationSignal
     * subscribers.
     */
    public synchronized void setLocation(Location location) {

        bundle.putParcelable(LOCATION, location);
        this.location = location;
    }

    public synchronized void setPlatformType(int platformType) {
        bundle.putInt(PLATFORMTYPE, platformType);
        this.platformType = platformType;
    }

    public synchronized void setDpID(String dpID) {
        bundle.putString(DPID,dpID);
        this.dpID = dpID;
    }

    public synchronized void setPhoneNumber(String phoneNumber) {
        bundle.putString(PHONENUMBER, phoneNumber);
        this.phoneNumber = phoneNumber;
    }

    /**
     * This method takes no lock, unlike the setters above.
     */
    public void setUnionIDInterface(UnionIDInterface unionIDInterface) {
        this.unionIDInterface = unionIDInterface;
    }

    public String getUnionID() {
        if (unionIDInterface != null) {
            return unionIDInterface.getUnionID();
        }
        return null;
    }

    /**
     * Returns the raw stored value for any key string, or null if nothing was stored under it. The
     * caller must cast it to the type the matching put used.
     */
    public synchronized Object getData(String key) {
       return bundle.getData(key);
    }

    /**
     * The spell names are private fields, so this getter and the next one are the only way to read
     * them from the board.
     */
    public synchronized String getCitySpellName() {
        return citySpellName;
    }

    public synchronized String getLocatedCitySpellName() {
        return locatedCitySpellName;
    }

    private static class MainBoardHolder {
        private final static MainBoard INSTANCE = new MainBoard();
    }

    /**
     * Supplies the value returned by getUnionID once installed through setUnionIDInterface.
     */
    public interface UnionIDInterface {
        public String getUnionID();
    }
}
