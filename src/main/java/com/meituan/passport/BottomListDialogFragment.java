/*
 * Shows a bottom dialog listing options supplied by the parent fragment through Callback. When the
 * view is created, each KeyValue becomes a TextView whose label is the value and whose tag is the
 * key. Each row gets a background chosen by its position, with thin dividers between rows. Every
 * click dismisses the dialog, but only clicks on tagged rows are forwarded to the parent's
 * listener, which can read the key from the tag. The background and cancel views only dismiss.
 */
package com.meituan.passport;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.dialogs.BottomDialogFragment;
import com.meituan.passport.pojo.KeyValue;

import java.util.List;

public class BottomListDialogFragment extends BottomDialogFragment implements View.OnClickListener {

    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate inflater is kept for building item rows in getItemView.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.meituan.passport.mtui.R.layout.passport_fragment_dialog_other_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout otherLayout = (LinearLayout) view.findViewById(com.meituan.passport.mtui.R.id.passport_more_other);
        Callback listener = getparentAsInterface();
        // With no Callback parent the method returns early, so the background and cancel views
        // never get click listeners.
        if (listener == null) {
            return;
        }
        List<KeyValue> data = listener.getData();
        if (data == null || data.size() == 0) {
            return;
        }
        // With three items the layout becomes start row, divider, middle row, divider, end row; a
        // single item uses the single background and gets no divider.
        int lastpos = data.size() - 1;
        int k = 0;
        for (KeyValue keyValue : data) {
            // The key becomes the tag that onClick checks, and the locked value is the visible
            // label.
            View itemView = getItemView(keyValue.key, keyValue.value.getLockedParam(), otherLayout);
            if (lastpos == 0) {
                itemView.setBackground(ContextCompat.getDrawable(getContext(), com.meituan.passport.mtui.R.drawable.passport_more_other_login_single_bg_selector));
            } else if (k == 0) {
                itemView.setBackground(ContextCompat.getDrawable(getContext(), com.meituan.passport.mtui.R.drawable.passport_more_other_login_start_bg_selector));
            } else if (k == lastpos) {
                itemView.setBackground(ContextCompat.getDrawable(getContext(), com.meituan.passport.mtui.R.drawable.passport_more_other_login_end_bg_selector));
                otherLayout.addView(getSpaceView(), getLayoutParams());
            } else {
                otherLayout.addView(getSpaceView(), getLayoutParams());
            }
            k++;
            otherLayout.addView(itemView);
        }
        view.findViewById(com.meituan.passport.mtui.R.id.passport_more_other_bg).setOnClickListener(this);
        view.findViewById(com.meituan.passport.mtui.R.id.passport_more_other_cancel).setOnClickListener(this);
    }

    public View getItemView(String type, String tip, ViewGroup parent) {
        TextView tv = (TextView) inflater.inflate(com.meituan.passport.mtui.R.layout.passport_oauth_more_item, parent, false);
        tv.setText(tip);
        tv.setOnClickListener(this);
        tv.setTag(type);
        return tv;
    }

    public LinearLayout.LayoutParams getLayoutParams() {
        // Full width and 1 pixel high, used for the divider views.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    public View getSpaceView() {
        View v = new View(getContext());
        v.setBackgroundColor(Color.parseColor("#C74D4D4D"));
        return v;
    }

    @Override
    public void onClick(View view) {
        // Dismissal happens first, for every click, before the tag is checked.
        dimissWithAnimation();
        Object tag = view.getTag();
        // 判断是否是社交登录按钮的跳转;
        if (tag != null && tag instanceof String) {
            Callback callback = getparentAsInterface();
            if (callback != null) {
                View.OnClickListener onClickListener = callback.getOnClickListener();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        }
    }

    public interface Callback {
        public List<KeyValue> getData();

        public View.OnClickListener getOnClickListener();
    }

    public <T> T getparentAsInterface() {
        try {
            // The cast is unchecked; when there is no parent fragment this returns null.
            return (T) getParentFragment();
        } catch (Exception e) {
            return null;
        }
    }
}
