/*
 * Text-link ad config adding a slogan and an image to the base fields.
 */
package com.drarevel.android.adx.bean;

import java.io.Serializable;

public class TextLinkAd extends BaseAdConfig implements Serializable {

    public String slogan;//宣传语

    public String image;
}
