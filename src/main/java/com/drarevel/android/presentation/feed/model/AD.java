/*
 * Holds three ad identifiers fixed at construction plus a frame counter that stays zero until set.
 */
package com.drarevel.android.presentation.feed.model;

public class AD {
    public AD(long positionId, long adId, long materialId) {
        this.positionId = positionId;
        this.adId = adId;
        this.materialId = materialId;
    }

    public long positionId;
    public long adId;
    public long materialId;
    public int frame;
}
