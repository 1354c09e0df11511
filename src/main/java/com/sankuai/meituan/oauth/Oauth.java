/*
 * Holds the settings for one third-party login provider as a mutable bean. It stores the provider
 * type key, client id, secret and scope, the login, share, username and open-id URLs, the redirect
 * URI and response type, and two int values named title and image. The TYPE_ constants are the
 * provider keys that type can hold. Getters and setters only return and store fields and validate
 * nothing.
 */
package com.sankuai.meituan.oauth;

public class Oauth {
    /**
     * TYPE_QQ ("tencent") and TYPE_TENCENT ("tencent_weibo") are different keys, so they should
     * not be compared by prefix.
     */
    public static final String TYPE_QQ = "tencent";
    public static final String TYPE_KAIXIN = "kaixin";
    public static final String TYPE_RENREN = "renren";
    public static final String TYPE_SINA = "sina";
    public static final String TYPE_TENCENT = "tencent_weibo";
    public static final String TYPE_WEIXIN = "weixin";
    public static final String TYPE_WEIXIN_FRIENDS = "weixin_friends";
    public static final String TYPE_BAIDU = "baidu";

    private String type;
    private String loginurl;
    /**
     * The int fields title and image are 0 until set.
     */
    private int title;
    private int image;
    private String clientid;
    private String shareurl;
    private String scope;
    /**
     * redirecturi and responsetype start non-null, while the other String fields start as null
     * until their setters run.
     */
    private String redirecturi = "";
    private String responsetype = "token";
    private String usernameurl;
    private String openidurl;
    private String secret;

    /**
     * This has the same value as the initial responsetype, but the field does not refer to it, so
     * changing one leaves the other unchanged.
     */
    public static final String DEFULT_RESPONSE_TYPE = "token";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getLoginurl() {
        return loginurl;
    }

    public void setLoginurl(String loginurl) {
        this.loginurl = loginurl;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRedirecturi() {
        return redirecturi;
    }

    public void setRedirecturi(String redirecturi) {
        this.redirecturi = redirecturi;
    }

    public String getResponsetype() {
        return responsetype;
    }

    /**
     * Any value, including null, replaces the "token" default.
     */
    public void setResponsetype(String responsetype) {
        this.responsetype = responsetype;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getUsernameurl() {
        return usernameurl;
    }

    public void setUsernameurl(String usernameurl) {
        this.usernameurl = usernameurl;
    }

    public String getOpenidurl() {
        return openidurl;
    }

    public void setOpenidurl(String openidurl) {
        this.openidurl = openidurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
