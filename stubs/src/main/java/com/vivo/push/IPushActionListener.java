/*
 * Stand-in for the vivo push SDK's action listener.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
