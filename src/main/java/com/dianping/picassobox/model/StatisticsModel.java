/*
 * Holds a tracking record made of two bid strings (tap_bid and view_bid), a label bundle of type
 * ValLabBean and a presence flag, each reached through plain getters and setters. Only the nested
 * ValLabBean can travel through an Android Parcel. It writes its string fields and then its flag
 * in one fixed order, and its Parcel constructor reads them back in that same order, so the two
 * lists together form one wire format. The CREATOR field lets the platform rebuild instances,
 * singly or as arrays, from a Parcel.
 */
package com.dianping.picassobox.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Plain mutable holder with no validation: every setter stores its argument as given, nulls
 * included, and the fields start as null and false.
 */
public class StatisticsModel {

    private String tap_bid;
    private ValLabBean val_lab;
    private String view_bid;
    private boolean isPresent;

    public String getTap_bid() {
        return tap_bid;
    }

    public void setTap_bid(String tap_bid) {
        this.tap_bid = tap_bid;
    }

    /**
     * The accessor names use Vallab while the field is val_lab, so callers must use these exact
     * method names.
     */
    public ValLabBean getVallab() {
        return val_lab;
    }

    public void setVallab(ValLabBean val_lab) {
        this.val_lab = val_lab;
    }

    public String getView_bid() {
        return view_bid;
    }

    public void setView_bid(String view_bid) {
        this.view_bid = view_bid;
    }

    /**
     * The boolean getter keeps the field's Is prefix, which gives the name isIsPresent.
     */
    public boolean isIsPresent() {
        return isPresent;
    }

    public void setIsPresent(boolean present) {
        isPresent = present;
    }

    /**
     * Label values attached to a statistics record, mostly id strings plus two string maps. The
     * fields are public, so callers may set them directly.
     */
    public static class ValLabBean implements Parcelable {

        public String cat_id;
        public String movie_id;
        public String cinema_id;
        public String expert_id;
        public String deal_id;
        public String duration;
        public String coupon_id;
        public String target_user_id;
        public String activity_id;
        public String topic_id;
        public String query_id;
        public String title;
        public String search_id;
        public String goods_id;
        public String order_id;
        public String checkin_id;
        public String keyword;
        public String maiton_id;
        public String section_index;
        public HashMap<String, String> abtest;
        public HashMap<String, String>  custom;
        public String member_card_id;
        public String prepay_info;
        public String select_id;
        public String review_id;
        public String service_id;
        public String ad_id;
        public String biz_id;
        public String bu_id;
        public String ctpoi;
        public String dealgroup_id;
        public String feed_id;
        public String index;
        public String poi_id;
        public String book_id;
        public String stid;
        public String region_id;
        public String sort_id;
        public String trace_id;
        public String book_status;


        public boolean isPresent;

        /**
         * Leaves every string and map null and isPresent false, for callers that fill the public
         * fields themselves.
         */
        public ValLabBean(){
        }

        /**
         * Rebuilds a bean from a Parcel written by writeToParcel. The reads match the writes one
         * for one, in alphabetical order of field name, and each readString takes the next string
         * slot. Adding, removing or reordering a field in only one of the two methods shifts every
         * later value into the wrong field.
         */
        protected ValLabBean(Parcel in) {
            activity_id = in.readString();
            ad_id = in.readString();
            biz_id = in.readString();
            book_id = in.readString();
            book_status = in.readString();
            bu_id = in.readString();
            cat_id = in.readString();
            checkin_id = in.readString();
            cinema_id = in.readString();
            coupon_id = in.readString();
            ctpoi = in.readString();
            deal_id = in.readString();
            dealgroup_id = in.readString();
            duration = in.readString();
            expert_id = in.readString();
            feed_id = in.readString();
            goods_id = in.readString();
            index = in.readString();
            keyword = in.readString();
            maiton_id = in.readString();
            member_card_id = in.readString();
            movie_id = in.readString();
            order_id = in.readString();
            poi_id = in.readString();
            prepay_info = in.readString();
            query_id = in.readString();
            region_id = in.readString();
            review_id = in.readString();
            search_id = in.readString();
            section_index = in.readString();
            select_id = in.readString();
            service_id = in.readString();
            sort_id = in.readString();
            stid = in.readString();
            target_user_id = in.readString();
            title = in.readString();
            topic_id = in.readString();
            trace_id = in.readString();
            // The flag was written as one byte, 1 for true and 0 for false, and any non-zero byte
            // reads back as true.
            isPresent = in.readByte() != 0;
        }

        /**
         * Writes 38 strings and then one flag byte. Null strings are allowed here and read back as
         * null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(activity_id);
            dest.writeString(ad_id);
            dest.writeString(biz_id);
            dest.writeString(book_id);
            dest.writeString(book_status);
            dest.writeString(bu_id);
            dest.writeString(cat_id);
            dest.writeString(checkin_id);
            dest.writeString(cinema_id);
            dest.writeString(coupon_id);
            dest.writeString(ctpoi);
            dest.writeString(deal_id);
            dest.writeString(dealgroup_id);
            dest.writeString(duration);
            dest.writeString(expert_id);
            dest.writeString(feed_id);
            dest.writeString(goods_id);
            dest.writeString(index);
            dest.writeString(keyword);
            dest.writeString(maiton_id);
            dest.writeString(member_card_id);
            dest.writeString(movie_id);
            dest.writeString(order_id);
            dest.writeString(poi_id);
            dest.writeString(prepay_info);
            dest.writeString(query_id);
            dest.writeString(region_id);
            dest.writeString(review_id);
            dest.writeString(search_id);
            dest.writeString(section_index);
            dest.writeString(select_id);
            dest.writeString(service_id);
            dest.writeString(sort_id);
            dest.writeString(stid);
            dest.writeString(target_user_id);
            dest.writeString(title);
            dest.writeString(topic_id);
            dest.writeString(trace_id);
            dest.writeByte((byte) (isPresent ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the flattened contents hold no file descriptors.
            return 0;
        }

        /**
         * The platform finds this public static field by the name CREATOR when unparcelling, so
         * its name and modifiers must stay as they are.
         */
        public static final Creator<ValLabBean> CREATOR = new Creator<ValLabBean>() {
            @Override
            public ValLabBean createFromParcel(Parcel in) {
                return new ValLabBean(in);
            }

            @Override
            public ValLabBean[] newArray(int size) {
                // Returns an array of the requested length whose slots all start null.
                return new ValLabBean[size];
            }
        };
    }
}
