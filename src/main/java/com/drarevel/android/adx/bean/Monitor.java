/*
 * Holds the view and click tracking URLs attached to each ad config.
 */
package com.drarevel.android.adx.bean;

import java.io.Serializable;

public class Monitor implements Serializable {

    public String viewUrl; //广告展示http监测

    public String clickUrl; //广告点击http监测
}
