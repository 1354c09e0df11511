package com.drarevel.android.presentation.pgc.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One related video. images holds several sizes of the same picture, e.g. 1280 by 720 and 320 by
 * 180.
 */
public class PgcVideoRelatedData implements Serializable {


    /**
     * images : [{"url":"6924873","width":1280,"height":720},{"url":"6924873","width":320,"height":180}]
     * imageUrl : 6924873
     * source : RedQueen
     * id : 9229
     * title : [剧透] 野狼派 | 认识黑寡妇，不止是认识女英雄
     * dur : 177
     */

    public String imageUrl;
    public String url;
    public String source;
    public long id;
    public String title;
    public int dur;
    public ArrayList<ImageInfo> images;
}
