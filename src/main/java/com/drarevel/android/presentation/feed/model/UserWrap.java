/*
 * User extended with certification icon, name, redirect link and an identification code.
 */
package com.drarevel.android.presentation.feed.model;

import com.drarevel.android.common.model.User;

public class UserWrap extends User {
    public String certificateIcon;
    public String certificateName;
    //点击已认证后的链接
    public String certificateRedirectUrl;
    public int identification;
}
