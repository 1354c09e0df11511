/*
 * Process-wide holder of host-supplied strategies: app info, update provider, HTTP call factory,
 * converter, city control, MApiService, request interceptor and package builder. The provider
 * helpers in this package ask it on every call and use their own defaults when a getter returns
 * null, so a setter affects every later lookup. Only the singleton creation is synchronized; the
 * strategy fields are plain references with simple setters and getters.
 */
package com.meituan.android.mrn.config;

import com.dianping.dataservice.mapi.MApiService;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.meituan.android.mrn.utils.ConverterFactory;
import com.meituan.hotel.android.compat.geo.ICityControl;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class MRNStrategyManager {

    /**
     * Volatile so the double-checked creation below publishes a fully constructed instance to
     * other threads.
     */
    private static volatile MRNStrategyManager sInstance = null;

    private IAppProvider mAppProvider;

    private IMRNUpdateProvider mUpdateProvider;

    private RawCall.Factory mCallFactory;

    private Converter.Factory mConverterFactory;

    private ICityControl cityControl;

    private MApiService mApiService;

    private MRNRequestInterceptor requestInterceptor;

    private IMRNPackageBuilder packageBuilder;

    private MRNStrategyManager() {

    }

    /**
     * The first null check avoids locking once created; the second, under the class lock, keeps
     * two racing threads from building two instances.
     */
    public static final MRNStrategyManager sharedInstance() {
        if (sInstance == null) {
            synchronized (MRNStrategyManager.class) {
                if (sInstance == null) {
                    sInstance = new MRNStrategyManager();
                }
            }
        }
        return sInstance;
    }

    public void setAppProvider(IAppProvider appProvider) {
        this.mAppProvider = appProvider;
    }

    public IAppProvider getAppProvider() {
        return mAppProvider;
    }

    public void setUpdateProvider(IMRNUpdateProvider provider) {
        this.mUpdateProvider = provider;
    }

    public IMRNUpdateProvider getUpdateProvider() {
        return mUpdateProvider;
    }

    public void setCallFactory(RawCall.Factory callFactory) {
        this.mCallFactory = callFactory;
    }

    public RawCall.Factory getCallFactory() {
        return mCallFactory;
    }

    public void setConverterFactory(Converter.Factory mConverterFactory) {
        this.mConverterFactory = mConverterFactory;
    }

    /**
     * Falls back to the shared ConverterFactory instance and stores it, so after the first read it
     * stays non-null until set to null again.
     */
    public Converter.Factory getConverterFactory() {
        if (mConverterFactory == null) {
            mConverterFactory = ConverterFactory.getInstance();
        }
        return mConverterFactory;
    }

    public void setCityControl(ICityControl iCityControl) {
        this.cityControl = iCityControl;
    }

    public ICityControl getCityControl() {
        return cityControl;
    }

    public void setMApiService(MApiService service) {
        this.mApiService = service;
    }

    public MApiService getMApiService() {
        return mApiService;
    }

    public void setPackageBuilder(IMRNPackageBuilder mrnPackageBuilder) {
        this.packageBuilder = mrnPackageBuilder;
    }

    public IMRNPackageBuilder getPackageBuilder() {
        return packageBuilder;
    }

    public void setRequestInterceptor(MRNRequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    public MRNRequestInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }
}
