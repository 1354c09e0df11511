// Stand-in for the live room component's audience data (part of the live streaming SDK).
package com.drarevel.android.presentation.liveroom.roomutil.commondef;

public class AudienceInfo {
    public String userID;
    public String userInfo;
}
