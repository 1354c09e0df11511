/*
 * Holds a username and token for SSO login. Both are required and locked, and the class adds no
 * form fields of its own.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

public class SSOLoginParams extends BaseParams {

    //必选
    public Param<String> username;
    public Param<String> token;

    public SSOLoginParams() {
    }

    /**
     * Each string is wrapped with Param.create; note the argument order is token, then username.
     */
    public SSOLoginParams(String token, String username) {
        this.token = Param.create(token);
        this.username = Param.create(username);
    }

    @Override
    public boolean checkParams() {
        return username != null && token != null;
    }

    @Override
    protected void lockSubParams() {
        username.lock();
        token.lock();
    }
}
