/*
 * Plain data holder for one celebrityId's counters, with box totals, box rank, follower and
 * discussion numbers, and a works count.
 */
package com.drarevel.android.domain.actor.repository.model;

public class QuantityInfo {

    public long celebrityId;
    public String role;
    public long boxNum;
    public int boxRank;
    public long wbFollowerNum;
    public long discussNum;

    public int worksNum;

}
