// Stand-in for the live room component's room data (part of the live streaming SDK).
package com.drarevel.android.presentation.liveroom.roomutil.commondef;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo {
    public String roomID;
    public String roomInfo;
    public String roomCreator;
    public String mixedPlayURL;
    public int audiencesCount;
    public List<AnchorInfo> pushers = new ArrayList<>();
}
