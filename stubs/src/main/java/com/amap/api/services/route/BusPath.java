// Stand-in for the map SDK's bus path (com.amap.api.services.route.BusPath).
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path {
    private final List<BusStep> steps;
    private final float walkDistance;
    private final float cost;

    BusPath(float distance, long duration, List<BusStep> steps, float walkDistance, float cost) {
        super(distance, duration);
        this.steps = steps;
        this.walkDistance = walkDistance;
        this.cost = cost;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public float getCost() {
        return cost;
    }
}
