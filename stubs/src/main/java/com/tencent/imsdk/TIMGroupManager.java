// Stand-in for the IM SDK's group manager (no registry serves the SDK). It knows the member
// counts that the live room stand-in records for its rooms; other groups are not found.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Map<String, Long> memberCounts = new ConcurrentHashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the live room stand-in when members join or leave a room's group.
     */
    public void setMemberNum(String groupId, long count) {
        if (count <= 0) {
            memberCounts.remove(groupId);
        } else {
            memberCounts.put(groupId, count);
        }
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        List<TIMGroupDetailInfoResult> results = new ArrayList<>();
        for (String id : groupIds) {
            Long count = memberCounts.get(id);
            if (count != null) {
                results.add(new TIMGroupDetailInfoResult(id, count));
            }
        }
        callBack.onSuccess(results);
    }
}
