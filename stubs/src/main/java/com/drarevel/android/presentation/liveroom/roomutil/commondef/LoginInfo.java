// Stand-in for the live room component's login data (part of the live streaming SDK, which no
// registry serves).
package com.drarevel.android.presentation.liveroom.roomutil.commondef;

public class LoginInfo {
    public int sdkAppID;
    public String userID;
    public String userSig;
    public String userName;
    public String userAvatar;
}
