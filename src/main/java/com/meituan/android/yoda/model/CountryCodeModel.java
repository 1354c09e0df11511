/*
 * Loads a list of CountryCodeTemplate from CountryCodeRepo on one background thread, parsing it
 * with Gson, and keeps it in a lazily built process-wide singleton. getData gives any cached list
 * to the callback at once and then starts a load unless one is already running. recycle clears the
 * list and drops the instance, so the next getInstance builds a fresh one with a new executor.
 */
package com.meituan.android.yoda.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.bean.CountryCodeTemplate;
import com.meituan.android.yoda.data.CountryCodeRepo;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.sankuai.android.jarvis.Jarvis;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 国家地区编码数据
 */
public class CountryCodeModel {

    private static volatile CountryCodeModel mInstance;

    /**
     * Set from the moment a load is queued until it ends, so later getData calls do not queue a
     * second parse meanwhile.
     */
    private volatile boolean mDataLoading;

    private volatile List<CountryCodeTemplate> mCountryCodeData;

    private ExecutorService mExecutorService;

    private CountryCodeModel() {
        mDataLoading = false;
        mExecutorService = Jarvis.newSingleThreadExecutor("yoda-phone-data");
    }

    public static CountryCodeModel getInstance() {
        if (mInstance == null) {
            synchronized (CountryCodeModel.class) {
                if (mInstance == null) {
                    mInstance = new CountryCodeModel();
                }
            }
        }
        return mInstance;
    }

    public void getData(final IEventParamCallback<List<CountryCodeTemplate>> callback) {
        if (callback == null) {
            return;
        }
        // With a cached list and no load running, the callback fires twice: here, and again after
        // the reload below.
        if (mCountryCodeData != null) {
            callback.onEvent(mCountryCodeData);
        }
        // A caller arriving during a load gets nothing from that load, only the cached list if one
        // was already set.
        if (mDataLoading) {
            return;
        }
        mDataLoading = true;
        mExecutorService.execute(()->{
            try {
                mCountryCodeData = new Gson().fromJson(CountryCodeRepo.getData(), new TypeToken<List<CountryCodeTemplate>>(){}.getType());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Cleared before the callback so the callback may call getData again; after a parse
            // failure the callback gets the previous list or null.
            mDataLoading = false;
            callback.onEvent(mCountryCodeData);
        });
    }

    public static synchronized void recycle() {
        if (mInstance != null) {
            if (mInstance.mCountryCodeData != null) {
                mInstance.mCountryCodeData.clear();
                mInstance.mCountryCodeData = null;
            }
            mInstance = null;
        }
    }
}
