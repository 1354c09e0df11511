// Stand-in for the map SDK's marker icon (com.amap.api.maps.model.BitmapDescriptor): the icon's resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
