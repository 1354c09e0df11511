// Stand-in for the map SDK's bus station (com.amap.api.services.busline.BusStationItem).
package com.amap.api.services.busline;

import java.io.Serializable;

public class BusStationItem implements Serializable {
    private String busStationName;

    public String getBusStationName() {
        return busStationName;
    }
}
