/*
 * Plain holder for coupon data; money is a string and batchId a long.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class CouponModel {

    public String title;
    public long batchId;
    public String money;
    public int status;
    public String content;
}
