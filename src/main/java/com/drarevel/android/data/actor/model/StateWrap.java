/*
 * Wraps a single integer state value, zero by default.
 */
package com.drarevel.android.data.actor.model;

public class StateWrap {
    public int state;
}
