// Stand-in for the live room component's anchor data (part of the live streaming SDK).
package com.drarevel.android.presentation.liveroom.roomutil.commondef;

public class AnchorInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    public String accelerateURL;
}
