// Stand-in for the map SDK's walking part of a bus step (com.amap.api.services.route.RouteBusWalkItem).
package com.amap.api.services.route;

public class RouteBusWalkItem extends Path {
    RouteBusWalkItem(float distance, long duration) {
        super(distance, duration);
    }
}
