// Stand-in for the IM SDK's group info (no registry serves the SDK).
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult {

    private final String groupId;
    private final long memberNum;

    public TIMGroupDetailInfoResult(String groupId, long memberNum) {
        this.groupId = groupId;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
