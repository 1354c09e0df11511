/*
 * Serializable holder for group-buy button state. It includes group_list, whose OpenGroupItem
 * entries are also Serializable, so the whole object can go through Java serialization provided
 * the list implementation itself is serializable.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

import java.io.Serializable;
import java.util.List;

public class GroupBottonModel implements Serializable{

    public long group_id;
    public int group_count;
    public int group_user_num;
    public int pay_money;
    public long group_end_time;
    public long group_surplus_time;
    public long deal_id;
    public int remain_user_num;
    public int open_group;
    public int status;
    public List<OpenGroupItem> group_list;
    public long activityId;

}
