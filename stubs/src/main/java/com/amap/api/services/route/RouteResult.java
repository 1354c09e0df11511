// Stand-in for the map SDK's route result (com.amap.api.services.route.RouteResult): start and end.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult extends SerialParcelable {
    private LatLonPoint startPos;
    private LatLonPoint targetPos;

    RouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
