/*
 * Common ad fields: ids, material, link and monitor URLs, extended per ad type.
 */
package com.drarevel.android.adx.bean;

import java.io.Serializable;

public class BaseAdConfig implements Serializable {

    public long adId; //广告ID

    public long materialId;

    public MaterialContent content;

    public String link;

    public Monitor monitor;

}
