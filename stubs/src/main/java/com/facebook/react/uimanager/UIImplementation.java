// Stand-in for React Native's UI implementation (the shadow-node layer behind the UI manager). The host
// builds no shadow tree, so the type is all that callers (BindingX view updaters) name.
package com.facebook.react.uimanager;

public class UIImplementation {
}
