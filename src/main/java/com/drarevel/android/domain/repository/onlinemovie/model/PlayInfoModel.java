/*
 * Describes the playable video in a combination: ids, names, type, duration, counts, media URLs
 * and size. It also holds three schema strings, two of which mirror PlayerSchemaResult's h5Schema
 * and appSchema fields.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class PlayInfoModel {

    public long movieId;
    public String movieName;
    public long id;
    public int type;
    public int dur;
    public String pubTime;
    public int count;
    public String url;
    public String img;

    public String mark;

    public int time;
    public long videoSize;

    public String h5Schema;
    public String appSchema;
    public String smallAppSchema;
}
