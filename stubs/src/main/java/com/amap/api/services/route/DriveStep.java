// Stand-in for the map SDK's drive step (com.amap.api.services.route.DriveStep).
package com.amap.api.services.route;

public class DriveStep extends SerialParcelable {
    private final String instruction;
    private final String road;

    DriveStep(String instruction, String road) {
        this.instruction = instruction;
        this.road = road;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getRoad() {
        return road;
    }
}
