/*
 * Shows hot comment tags as selectable text chips in a wrapping layout and reports chip taps to a
 * listener. setData rebuilds every chip from the list, first inserting a "全部" entry with tag 0
 * when the list does not start with one. setSelectTag updates which chip is selected and stores
 * the tag, so chips built by a later setData start with the right selection. The caller supplies
 * the container, and createContentView just returns it.
 */
package com.drarevel.android.presentation.mc.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.common.view.LinearWrapLayout;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.presentation.mc.IView;
import com.drarevel.android.presentation.mc.R;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.DimenUtils;

import java.util.List;

/**
 * 热门关键字/标签
 */
public class HotKeyComponent implements IView<List<HotCommentKey>, HotKeyComponent.Listener>,
        View.OnClickListener {
    private LinearWrapLayout hotKeysContainer;
    private Listener listener;
    private LayoutInflater layoutInflater;
    /**
     * -1 means no selection; negative values are stored but never applied to existing chips.
     */
    private int mCurrentTag = -1;

    public interface Listener {
        void onHotKeyClicked(View view, HotCommentKey hotCommentKey);
    }

    public HotKeyComponent(LayoutInflater layoutInflater, LinearWrapLayout layout) {
        this.hotKeysContainer = layout;
        this.layoutInflater = layoutInflater;
    }

    public HotKeyComponent(LinearWrapLayout layout) {
        this(LayoutInflater.from(layout.getContext()), layout);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent, boolean attachToRoot) {
        return hotKeysContainer;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(List<HotCommentKey> list) {
        if (CollectionUtils.isEmpty(list)) {
            hotKeysContainer.setVisibility(View.GONE);
        } else {
            // The "全部" entry is inserted into the caller's list, so the list must be mutable and
            // keeps the entry afterwards. A later call with the same list adds nothing because its
            // first tag is then 0.
            if (list.get(0).tag != 0) {
                HotCommentKey hotCommentKey = new HotCommentKey();
                hotCommentKey.tag = 0;
                hotCommentKey.tagName = "全部";
                list.add(0, hotCommentKey);
            }
            // Old chips are removed before the list is rebuilt, so repeated calls never duplicate
            // chips.
            hotKeysContainer.removeAllViews();
            // One LayoutParams is shared by every chip: 27dp high, with a 5dp bottom margin and a
            // 10dp right margin.
            LinearWrapLayout.LayoutParams layoutParams = new LinearWrapLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = DimenUtils.dp2px(12);
            layoutParams.bottomMargin = DimenUtils.dp2px(5);
            layoutParams.rightMargin = DimenUtils.dp2px(10);
            layoutParams.height = DimenUtils.dp2px(27);
            for (HotCommentKey hotCommentKey : list) {
                TextView textView = (TextView) layoutInflater.inflate(R.layout.drarevel_mc_fragment_search_hot_text, null);
                StringBuffer tag = new StringBuffer();
                tag.append(hotCommentKey.tagName);
                // A positive count follows the name, e.g. tagName "好评" with count 12 shows "好评
                // 12"; a count of zero shows the name alone.
                if (hotCommentKey.count > 0) {
                    tag.append(" ").append(hotCommentKey.count);
                }
                textView.setText(tag.toString());
                textView.setOnClickListener(this);
                // The key stored as the view tag is what onClick reports and what setSelectTag
                // compares against.
                textView.setTag(hotCommentKey);
                textView.setPadding(padding, 0, padding, 0);
                // Chips built after setSelectTag start with the stored selection.
                textView.setSelected(mCurrentTag == hotCommentKey.tag);
                hotKeysContainer.addView(textView, layoutParams);
            }
            hotKeysContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only chips built by setData carry this listener, and each is tagged with its
        // HotCommentKey.
        Object tag = v.getTag();
        if (tag != null) {
            HotCommentKey key = (HotCommentKey) tag;
            if (listener != null) {
                listener.onHotKeyClicked(v, key);
            }
        }
    }

    public void setSelectTag(int selectTag) {
        // Repeating the current tag returns early; chips rebuilt since then already took it from
        // setData.
        if (mCurrentTag == selectTag) {
            return;
        }
        mCurrentTag = selectTag;
        int childCount = hotKeysContainer.getChildCount();
        // With a negative tag or no chips, only the stored tag changes and existing chips keep
        // their selection.
        if (mCurrentTag < 0 || childCount <= 0)
            return;
        for (int i = 0; i < childCount; i++) {
            View view = hotKeysContainer.getChildAt(i);
            Object tag = view.getTag();
            // Each chip is set or cleared in turn, so at most the chips whose tag matches stay
            // selected.
            view.setSelected(tag instanceof HotCommentKey && ((HotCommentKey) tag).tag == selectTag);
        }
    }
}
