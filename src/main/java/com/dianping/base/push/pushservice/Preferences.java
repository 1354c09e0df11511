/*
 * Wraps one SharedPreferences file per name behind typed getters and setters, and shares instances
 * through a static cache of weak references so callers asking for the same name usually get the
 * same object. get looks up or creates the instance under the class lock, getDefault routes to the
 * file named dppushservice, and the K_ constants are the keys that other code stores under. Writes
 * go through apply, so they land in memory at once and reach disk later in the background.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装SharedPreferences.
 */
public class Preferences {

	public static final String K_PUSHTOKEN = "pushToken";

	public static final String K_FRIENDSCONFIG = "friendsConfig";

	public static final String K_FRIENDSVERSION = "friendsVersion";

	public static final String K_FRIENDSELAPSE = "friendsElapse";

	public static final String K_KEEPALIVEINTERVAL = "keepAliveInterval";

	public static final String K_SERVERTIMEOUT = "serverTimeout";

	public static final String K_RECONNECTINTERVAL = "reconnectInterval";

	public static final String K_WAKEUPINTERVAL = "wakeUpInterval";

	public static final String K_PUSHENV = "pushEnv";

	public static final String V_PUSHENV_BETA = "beta";

	public static final String V_PUSHENV_PRODUCT = "product";

	public static final String K_PUSHTAG = "pushTag";

	public static final String K_WAKEEXCLUDEOS = "wakeExcludeOS";

	public static final String K_WAKEEXCLUDEROM = "wakeExcludeROM";

	public static final String K_WAKEEXCLUDEMODEL = "wakeExcludeModel";

	public static final String K_WAKEEXCLUDEBRAND = "wakeExcludeBrand";

	public static final String K_ENABLEFAKESERVICE = "enableFakeService";

	public static final String K_GTPUSHCID = "gtClientId";

	public static final String K_MIPUSHREGID = "miRegId";

	public static final String K_OPUSHID = "oPushId";

	public static final String K_VIVOPUSHID = "vivoPushId";

	public static final String K_MZPUSHID = "mzPushId";

	public static final String K_HWPUSHTOKEN = "hwPushToken";

	public static final String K_MSG_IDS = "msgIds";

	public static final String lastBindSuccess = "bindSuccess";

	/**
	 * Keyed by file name; the weak values let an unused wrapper be collected, after which get
	 * builds a fresh one for the same file.
	 */
	private static final Map<String, WeakReference<Preferences>> spCache = new HashMap<String, WeakReference<Preferences>>(2, 1.0f);

	private SharedPreferences sp;

	public static final String DEFAULT_SP_NAME = "dppushservice";

	/**
	 * Throws instead of returning null when the context is gone, so callers must handle the
	 * checked exception.
	 */
	public static Preferences getDefault(Context context) throws Exception {
		if (context == null) {
			throw new Exception("push service is dead");
		} else {
			return Preferences.get(context, DEFAULT_SP_NAME);
		}
	}

	public static Preferences get(Context context, String name) {
		// The lock makes the lookup and the put one step, so two threads cannot each build and
		// cache a wrapper for the same name.
		synchronized (Preferences.class) {
			WeakReference<Preferences> weakRef = null;
			Preferences instance = null;

			if (spCache.containsKey(name) && spCache.get(name) != null) {
				weakRef = spCache.get(name);
				instance = weakRef.get();
			}
			// Covers both a name never seen before and one whose wrapper was already collected;
			// the new weak reference replaces the stale entry.
			if (instance == null) {
				instance = new Preferences(context, name);
				spCache.put(name, new WeakReference<Preferences>(instance));
			}
			return instance;
		}
	}

	private Preferences(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int def) {
		int n = sp.getInt(key, def);
		return n;
	}

	public void setInt(String key, int value) {
		// apply returns before the disk write finishes; a read right after it still sees the new
		// value from memory.
		sp.edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key, boolean def) {
		boolean n = sp.getBoolean(key, def);
		return n;
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public long getLong(String key, long def) {
		long n = sp.getLong(key, def);
		return n;
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public String getString(String key, String def) {
		String n = sp.getString(key, def);
		return n;
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		sp.edit().remove(key).apply();
	}

}
