// Stand-in for the map SDK's route path (com.amap.api.services.route.Path): length in metres, time in seconds.
package com.amap.api.services.route;

import java.io.Serializable;

public class Path implements Serializable {
    private final float distance;
    private final long duration;

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
