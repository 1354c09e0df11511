/*
 * Image ad config, used for banners, adding an image and a frame value.
 */
package com.drarevel.android.adx.bean;

import java.io.Serializable;

public class ImageAd extends BaseAdConfig implements Serializable {

    public String image; //图片

    public int frame;
}
