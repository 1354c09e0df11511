/*
 * Plain field holder for buy-button data; prices are kept as strings, so no arithmetic happens
 * here.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class BuyButtonModel {

    public long dealId;
    public String originSellPrice;
    public String allNeedPay;
    public int couponStatus;
    public int availabelCouponNum;
    public String availableCoupon;
}
