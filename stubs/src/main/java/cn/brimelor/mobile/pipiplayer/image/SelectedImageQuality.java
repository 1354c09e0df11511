// Stand-in for the app's image-quality choice (cn.brimelor.mobile.pipiplayer.image.SelectedImageQuality),
// a package of which no file is at hand: the quality the user picked and its size rate.
package cn.brimelor.mobile.pipiplayer.image;

public enum SelectedImageQuality {
    NORMAL(0.75), HIGH(1.0), FIT(1.0);

    public final double rate;

    SelectedImageQuality(double rate) {
        this.rate = rate;
    }
}
