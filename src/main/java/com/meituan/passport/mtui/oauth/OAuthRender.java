/*
 * Lays out third-party login items in a horizontal LinearLayout, picking the layout from the item
 * count. apply classifies the count with ItemDisplayStyle, and render rebuilds the host's children
 * as a row of items with spacers at both ends and gaps between them. At most four items appear:
 * past four, the first three plus a generated "more" item are shown, and getUnShowItemDatas
 * returns the rest. Each item is a TextView with an icon above its caption, and its click goes to
 * the listener from setItemClickListener. notifyDataChanged replaces the list and renders again.
 */
package com.meituan.passport.mtui.oauth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.mtui.R;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OAuthRender {

    public interface OnItemClickListener{
        void onItemClick(OAuthItem item);
    }

    /**
     * Count buckets: 0 is ZERO, 1–2 LESS_TWO, 3–4 THREE_OR_FOUR and 5 or more MORE_FOUR; desc is
     * only stored.
     */
    public enum ItemDisplayStyle {

        ZERO("0个"),
        LESS_TWO("少于等于2个"),
        THREE_OR_FOUR("3个或者4个"),
        MORE_FOUR("多于4个");

        String desc;

        public static final int THRESHOLD_1 = 2;
        public static final int THRESHOLD_2 = 4;

        ItemDisplayStyle(String desc) {
            this.desc = desc;
        }

        /**
         * For example, size 4 fails size <= THRESHOLD_1 but passes size <= THRESHOLD_2 and gives
         * THREE_OR_FOUR, while size 5 gives MORE_FOUR.
         */
        static ItemDisplayStyle style(int size) {
            if (size == 0) {
                return ZERO;
            } else if (size <= THRESHOLD_1) {
                return LESS_TWO;
            } else if (size <= THRESHOLD_2) {
                return THREE_OR_FOUR;
            } else {
                return MORE_FOUR;
            }
        }
    }

    private LinearLayout hostView;
    private Context context;
    /**
     * Style set by the last apply and read by getUnShowItemDatas; it stays null until apply runs.
     */
    private ItemDisplayStyle itemDisplayStyle;
    private List<OAuthItem> thirdLoginDatas;

    private OnItemClickListener itemClickListener;


    /**
     * Copies the given list, so later changes to the caller's list do not affect the render, and
     * treats null as empty; hostView must be non-null because init reads its context.
     */
    public OAuthRender(List<OAuthItem>thirdLoginDatas, LinearLayout hostView) {
        if(thirdLoginDatas!=null){
            this.thirdLoginDatas = new ArrayList<>(thirdLoginDatas);
        }else{
            this.thirdLoginDatas = new ArrayList<>();
        }
        this.hostView = hostView;
        init();
    }

    public OAuthRender setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    private void init() {
        this.context = hostView.getContext();
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Clears and refills the same list instance, then renders again.
     */
    public void notifyDataChanged(List<OAuthItem>  thirdLoginDatas) {
        OAuthRender.this.thirdLoginDatas.clear();
        if(thirdLoginDatas!=null){
            OAuthRender.this.thirdLoginDatas.addAll(thirdLoginDatas);
        }
        apply();
    }

    public OAuthRender apply() {
        itemDisplayStyle = evaluateStyle();
        render(itemDisplayStyle);
        return OAuthRender.this;
    }

    /**
     * Returns items only in MORE_FOUR, starting at index 3 to match the three shown; seven items
     * give indexes 3–6. The read-only view is backed by thirdLoginDatas, so it follows later
     * notifyDataChanged calls.
     */
    public List<OAuthItem> getUnShowItemDatas() {
        if(itemDisplayStyle==ItemDisplayStyle.MORE_FOUR){
            if(thirdLoginDatas!=null&&thirdLoginDatas.size()>3){

                return Collections.unmodifiableList(thirdLoginDatas.subList(3,thirdLoginDatas.size()));
            }
        }

        return null;
    }

    private ItemDisplayStyle evaluateStyle() {
        return ItemDisplayStyle.style(thirdLoginDatas != null ? thirdLoginDatas.size() : 0);
    }

    /**
     * Old children are removed so repeated apply calls do not stack rows; ZERO falls to default
     * and leaves the host empty.
     */
    private void render(ItemDisplayStyle style){
        hostView.removeAllViews();
        LinearLayout.LayoutParams itemLayoutParams;
        LinearLayout.LayoutParams itemLayoutSpaceParams;
        switch (style){
            case LESS_TWO:
                // With one or two items, the zero-width weighted spacers split the free width 96
                // at each end and 77 between items, while each item keeps a fixed 73dp.
                itemLayoutSpaceParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,96.f);
                itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,77.f);
                wrap(hostView,Collections.unmodifiableList(thirdLoginDatas),itemLayoutParams,itemLayoutSpaceParams);
                break;
            case THREE_OR_FOUR:
            case MORE_FOUR:

                // With three or more items, the end spacers share the free width equally and the
                // gaps between items are a fixed 40dp.
                itemLayoutSpaceParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1f);
                itemLayoutParams  = new LinearLayout.LayoutParams(Utils.dip2px(getContext(),40), ViewGroup.LayoutParams.MATCH_PARENT);
                List<OAuthItem> localItems ;

                if(style== ItemDisplayStyle.THREE_OR_FOUR){
                    localItems = new ArrayList<>(thirdLoginDatas);
                }else{
                    localItems = new ArrayList<>();
                    localItems.addAll(thirdLoginDatas.subList(0,3));
                    localItems.add(getMoreItem());
                }
                wrap(hostView,Collections.unmodifiableList(localItems),itemLayoutParams,itemLayoutSpaceParams);
                break;
                default:
        }
    }

    /**
     * Adds spacer, item, gap, item, …, spacer; the gap params go only between items, so two items
     * give spacer(96), item, gap(77), item, spacer(96).
     */
    private void wrap(LinearLayout holder,List<OAuthItem> itemDatas,LinearLayout.LayoutParams itemLayoutParams,LinearLayout.LayoutParams itemLayoutSpaceParams){
        holder.addView(getSpaceItem(),itemLayoutSpaceParams);
        for(int i=0;i<itemDatas.size();i++) {
            OAuthItem itemData = itemDatas.get(i);
            LinearLayout.LayoutParams itemLayoutParams2 = generateItemLayoutParams();
            holder.addView(getLoginItem(itemData), itemLayoutParams2);
            if(i<itemDatas.size()-1){
                holder.addView(getSpaceItem(),itemLayoutParams);
            }
        }
        holder.addView(getSpaceItem(),itemLayoutSpaceParams);
    }

    private LinearLayout.LayoutParams generateItemLayoutParams(){
       // Both sides are then set to 73dp with no weight, so items never stretch.
       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT);
       params.width = Utils.dip2px(getContext(), 73);
       params.height = Utils.dip2px(getContext(), 73);
       return params;
    }

    private OAuthItem getMoreItem() {
        // OAuthFragment checks for the type "more" to open its dialog; the empty name leaves no
        // caption under the icon.
        return new OAuthItem("more", "", R.drawable.passport_more_button_selector);
    }

    private View getSpaceItem() {
        return new View(getContext());
    }

    private View getLoginItem(@NonNull final OAuthItem data) {
        TextView itemView = new TextView(getContext());
        Drawable drawable = ContextCompat.getDrawable(getContext(), data.imageRes);
        int size = Utils.dip2px(getContext(), 54);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here to
        // 54dp square.
        drawable.setBounds(0, 0, size, size);
        itemView.setCompoundDrawables(null, drawable, null, null);
        itemView.setText(data.name);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        itemView.setTextColor(Color.parseColor("#999999"));
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemView.setCompoundDrawablePadding(Utils.dip2px(getContext(), 5));
        itemView.setOnClickListener(v -> onLoginItemClick(data, v));
        // The item type is stored as the view's tag.
        itemView.setTag(data.type);
        return itemView;
    }

    /**
     * Without a listener, clicks do nothing.
     */
    void onLoginItemClick(@NonNull OAuthItem data, View v) {
        if(itemClickListener!=null){
            itemClickListener.onItemClick(data);
        }
    }
}
