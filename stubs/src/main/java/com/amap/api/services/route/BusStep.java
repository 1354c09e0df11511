// Stand-in for the map SDK's bus step (com.amap.api.services.route.BusStep): a walk and/or a bus ride.
package com.amap.api.services.route;

public class BusStep extends SerialParcelable {
    private final RouteBusWalkItem walk;
    private final RouteBusLineItem busLine;

    BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
        this.walk = walk;
        this.busLine = busLine;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public RouteBusLineItem getBusLine() {
        return busLine;
    }
}
