// Stand-in for React Native's JS executor of the remote debugger; the host has none running.
package com.facebook.react.devsupport;

public class WebsocketJavaScriptExecutor {
    private JSDebuggerWebSocketClient mWebSocketClient;
}
