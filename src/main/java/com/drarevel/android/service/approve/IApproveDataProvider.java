package com.drarevel.android.service.approve;

import com.drarevel.android.serviceloader.IProvider;

/**
 * Keeps the current user's like state and the like counts per entity, keyed by approve type name.
 */
public interface IApproveDataProvider extends IProvider {
    boolean getMyApproveState(long entityId, String approveTypeName);

    void setMyApproveState(long entityId, boolean approve, String approveTypeName);

    int getApproveNum(long entityId, String approveTypeName);

    void increaseApproveNum(long entityId, String approveTypeName);

    void decreaseApproveNum(long entityId, String approveTypeName);
}
