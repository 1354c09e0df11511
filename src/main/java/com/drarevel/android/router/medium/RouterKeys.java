/*
 * Shared key-name constants; several equal literals in MediumRouter's nested Keys, such as ID =
 * "id" and NM = "nm", so either name yields the same string.
 */
package com.drarevel.android.router.medium;

public interface RouterKeys {

    String POSITION = "position";
    String POLLING = "polling";
    String ORDER_ID = "orderId";
    String MOVIE_ID = "movieId";
    String INDEX = "index";


    String ENTRANCE = "entrance";
    String SUBJECT = "subject";
    String ID = "id";
    String TYPE = "type";
    String FROM = "from";
    String NAME = "name";
    String VIDEO_ID = "videoId";

    String NM = "nm";
    String TITLE = "title";
}
