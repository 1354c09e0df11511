// Stand-in for the app's network-fitted image quality (cn.brimelor.mobile.pipiplayer.image.FitNetImageQuality),
// a package of which no file is at hand: one value a network kind.
package cn.brimelor.mobile.pipiplayer.image;

public enum FitNetImageQuality {
    WIFI, _4G, _3G, _2G
}
