/*
 * Gathers every section of the getVideoCombination response into one object. Object fields default
 * to null until filled, so readers should check each section before use. The available flag and
 * the validUntil value sit beside the sections.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class CombinationModel {

    public long validUntil;
    public UltimateModel ultimate;
    public CouponModel product;
    public DescModel desc;
    public EggModel eggs;
    public PlayInfoModel playInfo;
    public CouponModel coupon;
    public BuyButtonModel buyButton;
    public GroupBottonModel groupButton;
    public HuanxiModel huanXiVip;
    public CharitableActivityModel charitableActivity;
    public BannerModel banner;
    public boolean available;
}
