// Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk.auth.WbAuthListener, newer API).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
