/*
 * Renders one popup ad inside the dialog. call() binds the image, makes a tap on the image open
 * the ad link, and starts a once-per-second countdown on the skip label. Tapping the label, or the
 * countdown reaching zero, dismisses the dialog passed to setDialog. setDialog must be called
 * before either can happen, since hide() dereferences that dialog.
 */
package com.drarevel.android.adx.popupads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.adx.R;
import com.drarevel.android.adx.RedianTongAnalyzerClient;

import rx.functions.Action1;

public class PopupAdView extends LinearLayout implements Action1<PopupAdViewModel> {
    private Dialog mDialog;
    private ImageView mImageView;
    private TextView mTextView;
    public PopupAdView(Context context) {
        this(context,null);
    }

    public PopupAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.drarevel_adx_popup_adview, this);
        mImageView = (ImageView) findViewById(R.id.iv);
        mTextView = (TextView)findViewById(R.id.tv);
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }
    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }
    private void hide() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    @Override
    public void call(final PopupAdViewModel vm) {
        mImageView.setImageBitmap(vm.mBitmap);
        // A delay of zero or less shows only the skip label and never auto-dismisses; otherwise
        // the first tick is scheduled one second after binding.
        if (vm.mTypeADModel.delayTime <= 0) {
            mTextView.setText("跳过");
        } else {
            mTextView.setText(getText(vm.mTypeADModel.delayTime));
            mTextView.postDelayed(new CountDownRunnable(vm.mTypeADModel.delayTime), 1000);
        }

        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported only after startActivity returns; any throw, such as no
                // app handling the link, is swallowed and nothing is reported.
                try {
                    String url = vm.mTypeADModel.link;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    v.getContext().startActivity(intent);
                    RedianTongAnalyzerClient.click(v.getContext(),vm.mPositionId,vm.mTypeADModel);
                } catch (Throwable e) {

                }

            }
        });
    }

    /**
     * Prefixes the seconds to the skip label and enlarges just the digits to 17dp; for 12 the text
     * is "12 跳过" with the span over characters 0 to 2.
     */
    private SpannableString getText(int delayTime) {
        if(delayTime <= 0){
            return new SpannableString("跳过");
        }
        String time = delayTime + "";
        String text = time + " 跳过";
        SpannableString spanString = new SpannableString(text);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(17, true);//设置size，dp
        spanString.setSpan(span, 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }
    /**
     * Each tick decrements, shows the new value and posts a fresh runnable carrying it; from delay
     * 3 the label reads 2, then 1, then the plain skip label at three seconds, when the dialog is
     * hidden.
     */
    class CountDownRunnable implements Runnable {
        private int delay;

        public CountDownRunnable(int delay) {
            this.delay = delay;
        }
        public void run() {
            mTextView.setText(getText(--delay));
            if (delay > 0) {
                mTextView.postDelayed(new CountDownRunnable(delay), 1000);
            } else {
               hide();
            }
        }
    }
}
