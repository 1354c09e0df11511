// Stand-in for React Native's debug overlay tag: a named category of debug messages.
package com.facebook.debug.debugoverlay.model;

public class DebugOverlayTag {
    public final String name;
    public final String description;

    public DebugOverlayTag(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
