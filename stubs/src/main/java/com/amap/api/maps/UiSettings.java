// Stand-in for the map SDK's control settings (com.amap.api.maps.UiSettings).
package com.amap.api.maps;

public class UiSettings {
    private boolean scaleControlsEnabled;
    private boolean compassEnabled;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
