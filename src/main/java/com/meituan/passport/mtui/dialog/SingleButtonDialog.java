/*
 * Shows a dialog with top text, a large middle button and small bottom text. The nested Builder
 * stores the non-empty texts in the argument Bundle and passes the three click listeners directly
 * to the instance. onViewCreated reads the texts back and wires the clicks. Tapping the middle
 * button or the bottom text runs its listener and dismisses the dialog. Tapping the top text only
 * runs its listener, and tapping the outer layout outside the content dismisses without any
 * listener.
 */
package com.meituan.passport.mtui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.mtui.R;
import com.meituan.passport.view.PassportButton;

public class SingleButtonDialog extends DialogFragment {

    private String txtTop;
    private String txtMiddle;
    /**
     * Unlike the other two texts this is a CharSequence, so it is stored with putCharSequence and
     * read back through a cast.
     */
    private CharSequence txtBottom;
    private View.OnClickListener topTxtClickListener;
    private View.OnClickListener bottomTxtClickListener;
    private View.OnClickListener middleTxtClickListener;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before DialogFragment builds its dialog.
        setStyle(STYLE_NORMAL, R.style.PassportDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.passport_single_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keys that are absent, which happens for empty Builder texts, leave the fields null.
        // TextView.setText(null) then shows empty text.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("txtTop")) {
                txtTop = (String) bundle.get("txtTop");
            }
            if (bundle.containsKey("txtBottom")) {
                txtBottom = (CharSequence) bundle.get("txtBottom");
            }
            if (bundle.containsKey("txtMiddle")) {
                txtMiddle = (String) bundle.get("txtMiddle");
            }
        }
        TextView btnSingleDialogTop = (TextView) view.findViewById(R.id.txt_single_button_dialog_top);
        PassportButton btnSingleDialogMiddle = (PassportButton) view.findViewById(R.id.btn_single_button_dialog_middle);
        TextView btnSingleDialogBottom = (TextView) view.findViewById(R.id.txt_bottom_single_button_dialog_bottom);
        LinearLayout lyDialog = (LinearLayout) view.findViewById(R.id.ly_single_button_dialog);
        LinearLayout lySpace = (LinearLayout) view.findViewById(R.id.ly_single_button_dialog_space);
//      弹框中顶部文案
        btnSingleDialogTop.setText(txtTop);

//      弹框中间大按钮
        btnSingleDialogMiddle.setText(txtMiddle);

//        弹框下面小按钮
        btnSingleDialogBottom.setText(txtBottom);

        // A tap on the outer layout that no child consumes closes the dialog.
        lyDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // consume taps on the content area so they do not dismiss the dialog
        lySpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        // This text runs its listener but, unlike the other two controls, does not dismiss the
        // dialog.
        btnSingleDialogTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topTxtClickListener!=null){
                    topTxtClickListener.onClick(v);
                }
            }
        });

        // The middle button is wired through PassportButton's setClickAction rather than
        // setOnClickListener. It dismisses after the caller's listener, even when that listener is
        // null.
        btnSingleDialogMiddle.setClickAction(new ClickAction() {
            @Override
            public void onClick(View v) {
                if(middleTxtClickListener!=null){
                    middleTxtClickListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });

        // Runs the optional listener, then dismisses with dismissAllowingStateLoss so it cannot
        // fail after state has been saved.
        btnSingleDialogBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomTxtClickListener!=null){
                    bottomTxtClickListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        // When the normal show throws, the fragment is added in a new transaction committed
        // allowing state loss, so the exception does not reach the caller.
        try{
            super.show(manager, tag);
        } catch(Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Listeners live only on this instance and are null-checked inside each click handler.
     */
    public void setTopTxtClickListener(View.OnClickListener topTxtClickListener) {
        this.topTxtClickListener = topTxtClickListener;
    }

    public void setBottomTxtClickListener(View.OnClickListener bottomTxtClickListener) {
        this.bottomTxtClickListener = bottomTxtClickListener;
    }

    public void setMiddleTxtClickListener(View.OnClickListener middleTxtClickListener) {
        this.middleTxtClickListener = middleTxtClickListener;
    }

    /**
     * The setters chain by returning this. Nothing is required: a bare build gives a dialog with
     * empty texts and no listeners.
     */
    public static class Builder {
        private String txtTop;
        private String txtMiddle;
        private CharSequence txtBottom;

        private View.OnClickListener topTxtClickListener;
        private View.OnClickListener bottomTxtClickListener;
        private View.OnClickListener middleTxtClickListener;


        public static SingleButtonDialog.Builder getInstance() {
            return new SingleButtonDialog.Builder();
        }

        public SingleButtonDialog.Builder setTopTxt(String txtTop) {
            this.txtTop = txtTop;
            return this;
        }

        public SingleButtonDialog.Builder setMiddleTxt(String txtMiddle) {
            this.txtMiddle = txtMiddle;
            return this;
        }

        public SingleButtonDialog.Builder setBottomTxt(CharSequence txtBottom) {
            this.txtBottom = txtBottom;
            return this;
        }

        public SingleButtonDialog.Builder setTopTxtClickListener(View.OnClickListener topTxtClickListener) {
            this.topTxtClickListener = topTxtClickListener;
            return this;
        }

        public SingleButtonDialog.Builder setBottomTxtClickListener(View.OnClickListener bottomTxtClickListener) {
            this.bottomTxtClickListener = bottomTxtClickListener;
            return this;
        }

        public SingleButtonDialog.Builder setMiddleTxtClickListener(View.OnClickListener middleTxtClickListener) {
            this.middleTxtClickListener = middleTxtClickListener;
            return this;
        }

        /**
         * TextUtils.isEmpty accepts the CharSequence bottom text as well, so null or empty values
         * are never put into the Bundle.
         */
        public SingleButtonDialog build() {

            SingleButtonDialog singleButtonDialog = new SingleButtonDialog();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(txtTop)) {
                bundle.putString("txtTop", txtTop);
            }
            if (!TextUtils.isEmpty(txtMiddle)) {
                bundle.putString("txtMiddle", txtMiddle);
            }
            if (!TextUtils.isEmpty(txtBottom)) {
                bundle.putCharSequence("txtBottom", txtBottom);
            }
            singleButtonDialog.setArguments(bundle);
            singleButtonDialog.setTopTxtClickListener(topTxtClickListener);
            singleButtonDialog.setMiddleTxtClickListener(middleTxtClickListener);
            singleButtonDialog.setBottomTxtClickListener(bottomTxtClickListener);
            return singleButtonDialog;
        }

    }

}
