/*
 * Serializable entry of GroupBottonModel's group_list that describes one open group. It holds a
 * user picture and name, the remaining user count, a status, and end and remaining times.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

import java.io.Serializable;

public class OpenGroupItem implements Serializable{

    public String user_pic;
    public String username;
    public int group_surplus_user;
    public long group_id;
    public int group_status;
    public long group_end_time;
    public long group_surplus_time;
}
