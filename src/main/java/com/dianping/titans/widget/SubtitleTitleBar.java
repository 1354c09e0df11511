/*
 * Supplies a title bar whose title area is a vertical stack of a larger title line over a smaller
 * subtitle line, both single-line and cut with an ellipsis at the end. BaseTitleBar obtains the
 * content view through createTitleContentView, then drives it through the ITitleContent methods:
 * text setters, a width query, and a JSON parameter setter. Tapping anywhere on the stacked area
 * reports a JSON event of {"status":"action"} to the bar's onTitleBarEventListener.
 */
package com.dianping.titans.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Differs from the base bar only in the title content it creates.
 */
public class SubtitleTitleBar extends BaseTitleBar {

    public SubtitleTitleBar(Context context) {
        super(context);
    }

    public SubtitleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ITitleContent createTitleContentView() {
        return new SubtitleView(getContext());
    }

    /**
     * Inner class, so onClick can read the enclosing bar's onTitleBarEventListener at click time
     * rather than capturing it at construction.
     */
    private class SubtitleView extends LinearLayout implements ITitleContent,
            View.OnClickListener {

        private TextView mTitleTextView;
        private TextView mSubtitleTextView;

        public SubtitleView(Context context) {
            this(context, null);
        }

        public SubtitleView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        /**
         * Children are added title first, then subtitle, so with vertical orientation the title
         * sits on top, and both are centred horizontally.
         */
        private void init(Context context) {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            mTitleTextView = new TextView(context);
            mTitleTextView.setTextSize(15);
            mTitleTextView.setSingleLine();
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            mSubtitleTextView = new TextView(context);
            mSubtitleTextView.setTextSize(11);
            mSubtitleTextView.setSingleLine();
            mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            mSubtitleTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            addView(mTitleTextView);
            addView(mSubtitleTextView);
            setOnClickListener(this);
        }

        /**
         * Null or empty text is ignored, leaving the previous title. Otherwise the text is parsed
         * as HTML, and any failure during parsing or setting is swallowed, which also leaves the
         * old title in place.
         */
        @Override
        public void setTitleText(String text) {
            if (!TextUtils.isEmpty(text)) {
                try {
                    mTitleTextView.setText(Html.fromHtml(text));
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Returns the displayed characters, so markup passed to setTitleText comes back without
         * its tags.
         */
        @Override
        public String getTitleText() {
            return mTitleTextView.getText().toString();
        }

        /**
         * Measures the current title text with the title view's own paint, so the result follows
         * its 15sp size; the subtitle's width is not considered.
         */
        @Override
        public int getCalculatedWidth() {
            return (int) Layout.getDesiredWidth(getTitleText().toString(), mTitleTextView.getPaint());
        }

        /**
         * Both keys default to an empty string, so a JSON object missing either key clears that
         * line. Unlike setTitleText, the values here are shown as plain text with no HTML parsing.
         */
        @Override
        public void setTitleContentParams(JSONObject titleContentParams) {
            String subTitleText = titleContentParams.optString("subtitle", "");
            String titleText = titleContentParams.optString("title", "");
            mSubtitleTextView.setText(subTitleText);
            mTitleTextView.setText(titleText);
        }

        @Override
        public void onClick(View v) {
            // Without a listener the click is dropped. A JSONException from put is swallowed, and
            // the event object is still delivered.
            if (onTitleBarEventListener != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "action");
                } catch (JSONException e) {
                }
                onTitleBarEventListener.onEvent(jsonObject);
            }
        }
    }
}
