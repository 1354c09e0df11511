package com.meituan.passport.plugins;

import android.content.Intent;

import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.pojo.OAuthResult;

import java.util.List;

/**
 * Third-party sign-in of the host. By default no platform is handled: no intent is made and no
 * result is read.
 */
public class OAuthHook {

    /**
     * The activity that signs in with the platform of this type, or null when none does.
     */
    public Intent createOAuthLoginIntent(String type) {
        return null;
    }

    public OAuthResult processOAuthActivityResult(Intent data) {
        return null;
    }

    public String processOAuthFailedResult(Intent data) {
        return null;
    }

    /**
     * Platforms the host adds to the login screen.
     */
    public List<OAuthItem> getOAuthItems() {
        return null;
    }

    public String getQQAppId() {
        return null;
    }

    public boolean justVerify() {
        return false;
    }
}
