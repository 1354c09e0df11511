// Stand-in for the map SDK's camera move (com.amap.api.maps.CameraUpdate).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition apply(CameraPosition current) {
        return position;
    }
}
