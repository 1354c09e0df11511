// Stand-in for React Native's websocket client of the remote JS debugger; the host debugs no JS
// remotely, so it never holds a socket.
package com.facebook.react.devsupport;

public class JSDebuggerWebSocketClient {
    private Object mWebSocket;
}
