/*
 * Plain holder for a banner's image URL and skip URL, used as CombinationModel's banner.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class BannerModel {

    public String imgUrl;
    public String skipUrl;
}
