/*
 * Works out the image quality rate used when loading images. The user's setting string is either
 * set directly or read lazily from CacheManager, and it is then mapped to a quality. "USUAL" and
 * "HIGH" give fixed rates, while "FIT" or any other value uses the rate for the current network
 * type.
 */
package cn.brimelor.mobile.pipiplayer.provider;

import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.image.FitNetImageQuality;
import cn.brimelor.mobile.pipiplayer.image.SelectedImageQuality;
import cn.brimelor.mobile.pipiplayer.manager.CacheManager;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.drarevel.android.image.service.quality.AdditionalRateProvider;

public class MovieImageQualityRateProvider implements AdditionalRateProvider {

    private static final MovieImageQualityRateProvider singleInstance = new MovieImageQualityRateProvider();

    CacheManager cacheManager = CacheManager.getInstance();

    /**
     * Null until setOptimizeImageStr is called or the first rate request reads it from the cache
     * manager.
     */
    private String optimizeImageStr = null;

    private MovieImageQualityRateProvider() {
    }

    public static MovieImageQualityRateProvider getSingleInstance(){
        return singleInstance;
    }

    /**
     * Any string other than "USUAL" or "HIGH" maps to FIT, and the argument must not be null
     * because switching on a null String throws.
     */
    private static SelectedImageQuality convertSeletedImageQuality(String optimizeImageFlag){
        switch (optimizeImageFlag){
            case "USUAL":
                return SelectedImageQuality.NORMAL;
            case "HIGH":
                return SelectedImageQuality.HIGH;
            case "FIT":
            default:
                return SelectedImageQuality.FIT;
        }
    }

    /**
     * Network types not listed here, such as no connection, fall back to the WIFI rate.
     */
    private static FitNetImageQuality covertNetWorkStatusToQuality(){
        switch (MovieUtils.getNetWorkType()){
            case MovieUtils.NET_WIFI:
                return FitNetImageQuality.WIFI;
            case MovieUtils.NET_4G:
                return FitNetImageQuality._4G;
            case MovieUtils.NET_3G:
                return FitNetImageQuality._3G;
            case MovieUtils.NET_2G:
                return FitNetImageQuality._2G;
            default:
                return FitNetImageQuality.WIFI;
        }
    }

    public void setOptimizeImageStr(String optimizeImageStr) {
        this.optimizeImageStr = optimizeImageStr;
    }

    @Override
    public double getImageQualityRate() {
        // An empty value triggers one read from the cache manager, and the result is kept in the
        // field so later calls skip the read.
        if(TextUtils.isEmpty(optimizeImageStr)){
            optimizeImageStr = cacheManager.getOptimizeImageEventsFlag();
        }
        SelectedImageQuality selectedImageQuality = convertSeletedImageQuality(optimizeImageStr);
        // For example, "HIGH" returns HIGH.rate directly, while "FIT" on a 3G connection returns
        // _3G.rate.
        if(selectedImageQuality!= SelectedImageQuality.FIT){
            return selectedImageQuality.rate;
        }
        return covertNetWorkStatusToQuality().rate;
    }
}
