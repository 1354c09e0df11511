/*
 * One ad material: a URL, a type whose known values are the TYPE_IMG and TYPE_VIDEO constants, and
 * a network value.
 */
package com.drarevel.android.adx.bean;

import java.io.Serializable;

public class MaterialContent implements Serializable {

    public static final int TYPE_IMG = 0;
    public static final int TYPE_VIDEO = 1;

    public String url; //素材地址

    public int type; //资源类型

    public int network;

}
