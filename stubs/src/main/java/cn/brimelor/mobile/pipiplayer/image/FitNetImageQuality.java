// Stand-in for the app's network-fitted image quality (cn.brimelor.mobile.pipiplayer.image.FitNetImageQuality),
// a package of which no file is at hand: one value a network kind and its size rate.
package cn.brimelor.mobile.pipiplayer.image;

public enum FitNetImageQuality {
    WIFI(1.0), _4G(1.0), _3G(0.75), _2G(0.5);

    public final double rate;

    FitNetImageQuality(double rate) {
        this.rate = rate;
    }
}
