/*
 * Share details (icon, title, content and source URL) returned by getThridPartyShareInfo.
 */
package com.drarevel.android.adx.bean;

import java.io.Serializable;

public class ThridPartyShareInfo implements Serializable {
    public String iconUrl;

    public String shareTitle;

    public String shareContent;

    public String srcUrl;
}
