/*
 * Displays a quoted reply as a name line above a RefEllipsisTextView, bound from a RefView_Bean.
 * bindData hides the view for null data and shows a deleted notice for deleted data. Otherwise it
 * formats the name and hands the content and the bean's layout status to the text view. A click
 * listener set on this view also receives taps from the text view once it no longer needs them for
 * expanding.
 */
package com.drarevel.android.common.view.refview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.R;

public class RefView extends LinearLayout {

    private TextView name;
    private RefEllipsisTextView refContent;

    public RefView(Context context) {
        this(context, null);
    }

    public RefView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.drarevel_common_view_ref_view, this, true);
        name = (TextView) findViewById(R.id.ref_name);
        refContent = (RefEllipsisTextView) findViewById(R.id.ref_content);
        setBackgroundResource(R.drawable.drarevel_common_view_ref_comment_reply);
        setOrientation(VERTICAL);
    }

    public void bindData(RefView_Bean data) {
        if (null != data) {
            if (data.isDeleted) {
                setRefDeleted(data.refViewLayoutStatus);
            } else {
                // An empty or null nickname falls back to a fixed anonymous-user label. The
                // formatted resource string plus " :" becomes the name line.
                String name = TextUtils.isEmpty(data.NickName) ? "匿名用户" : data.NickName;
                setData(String.format(getContext().getString(R.string.drarevel_common_news_comment_rely), name) + " :", data.Content, data.refViewLayoutStatus);
                // Even an empty listener goes through the override below. That wires up the text
                // view's forwarded taps and makes this view clickable.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener clickListener) {
        super.setOnClickListener(clickListener);
        refContent.setOnAfterUnfoldedClickListener(new RefEllipsisTextView.AfterUnfoldedClickListener() {
            @Override
            public void onclick(View v) {
                if (clickListener != null) {
                    clickListener.onClick((View) v.getParent());
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refContent.setEnabled(enabled);
    }

    public void setData(String nickName, String content, RefViewLayoutStatus refViewLayoutStatus) {
        name.setVisibility(VISIBLE);
        name.setText(nickName);
        refContent.setDesc(content, refViewLayoutStatus);
    }

    public void setRefDeleted(RefViewLayoutStatus refViewLayoutStatus) {
        name.setVisibility(GONE);
        refContent.setContentDelete(refViewLayoutStatus);
    }

    /**
     * Carries one item's data. The status object travels with it, so fold state survives
     * rebinding.
     */
    public static class RefView_Bean {
        String NickName;
        boolean isDeleted;
        String Content;
        RefViewLayoutStatus refViewLayoutStatus;

        public RefView_Bean(String nickName, boolean isDeleted, String content, RefViewLayoutStatus refViewLayoutStatus) {
            this.NickName = nickName;
            this.isDeleted = isDeleted;
            this.Content = content;
            this.refViewLayoutStatus = refViewLayoutStatus;
        }
    }
}
