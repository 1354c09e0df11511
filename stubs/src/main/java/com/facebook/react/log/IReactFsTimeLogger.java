// Stand-in for the first-screen timing logger that React Native's root view reports user touches to.
package com.facebook.react.log;

public interface IReactFsTimeLogger {
    void onUserInteract();
}
