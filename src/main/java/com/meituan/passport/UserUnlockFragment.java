/*
 * Shows a web page in a dialog and turns its navigation into an unlock result. onCreate configures
 * the KNB web component and a URL listener, and onViewCreated loads the page for the username in
 * the arguments. Non-web links go to other apps. Web links reach handleUrl, which emits a token, a
 * completion or an abort error on a subject that callers read through getUnlockTokenObservable.
 */
package com.meituan.passport;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.titans.ui.ITitleBar;
import com.meituan.passport.dialogs.UserLockDialogFragment;
import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.listener.AbsOnWebClientListener;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 展示Webview的Dialog
 */
public final class UserUnlockFragment extends DialogFragment {

    /**
     * The %s receives the username; String.format renders a missing username as the text null.
     */
    public static final String URL = "https://i.meituan.com/platform/webview?f=android&content={method:unlock,v:2,params:{username:%s}}";

    /**
     * Nothing is replayed, so callers must subscribe before the page reports a result;
     * asObservable stops callers from pushing events themselves.
     */
    private final PublishSubject<String> unlockTokenSubject = PublishSubject.create();
    private Observable<String> unlockTokenObservable = unlockTokenSubject.asObservable();
    private KNBWebCompat mKnbWebCompat;
    private KNBWebCompat.WebHandler webHandler;
    private String userName;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PassportDialogFragment);

        // Arguments are required: username and message are read from them, and the web component
        // must exist before onCreateView and onViewCreated use it.
        mKnbWebCompat = KNBWebCompactFactory.getKNBCompact(1);
        mKnbWebCompat.onCreate(getActivity(), getArguments());
        mKnbWebCompat.setCloseBtnDisable(false);
        mKnbWebCompat.getWebSettings().visibleTitleBar();
        webHandler = mKnbWebCompat.getWebHandler();
        userName = getArguments().getString("username");
        mKnbWebCompat.setOnWebViewClientListener(new AbsOnWebClientListener() {

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Non-web schemes go to whatever app handles ACTION_VIEW. Returning true keeps the
                // web view from loading them, even when no app could open the link.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // 无法打开该链接时忽略
                    }
                    return true;
                }
                // Web URLs are inspected for a result but still load, since false is returned.
                handleUrl(url, userName);
                return false;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.passport_fragment_user_unlock, container, false);
        view.addView(mKnbWebCompat.onCreateView(inflater, view));
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        webHandler.loadUrl(String.format(URL, userName));
        ITitleBar itb = mKnbWebCompat.getTitleBarHost();
        if (itb != null) {
            itb.setBackgroundColor(Color.WHITE);
        }
    }

    private void handleUrl(String url, String userName) {
        // When the fragment is no longer attached, the subject completes without a token so
        // waiting subscribers finish.
        if (!isAdded()) {
            unlockTokenSubject.onCompleted();
            return;
        }
        Uri uri = Uri.parse(url);
        String status = uri.getQueryParameter("status");
        String method = uri.getQueryParameter("method");
        String token = uri.getQueryParameter("token");

        //解冻，如果status为0的情况
        if (url.contains("unfreeze") && !TextUtils.isEmpty(token) && TextUtils.equals("0", status)) {
            unlockTokenSubject.onNext(token);
            unlockTokenSubject.onCompleted();
        } else if (!TextUtils.isEmpty(method) && TextUtils.equals("0", status)) {
            // resetPasswordResult emits the token unchecked, so it can be null, and finishes the
            // host activity. Any other method, not only unlockCancel, aborts with the message
            // argument. URLs whose status is not 0 are ignored.
            switch (method) {
                case "resetPasswordResult":
                    //重置密码成功
                    unlockTokenSubject.onNext(token);
                    unlockTokenSubject.onCompleted();
                    //关闭网页
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    break;
                case "unlockCancel":
                default:
                    unlockTokenSubject.onError(
                            new UserLockDialogFragment.UserUnlockAbortedException(getArguments().getString("message")));
                    break;
            }
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Once a result has completed the subject, this error is ignored, so cancelling matters
        // only while the page is still open.
        super.onCancel(dialog);
        //onCancel的前提是点击了Dialog以外的区域，或者用户点击了返回按钮
        unlockTokenSubject.onError(new UserLockDialogFragment.UserUnlockAbortedException(getArguments().getString("message")));
    }

    @Override
    public void onResume() {
        super.onResume();
        mKnbWebCompat.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mKnbWebCompat.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mKnbWebCompat.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mKnbWebCompat.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mKnbWebCompat.onDestroy();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mKnbWebCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mKnbWebCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Observable<String> getUnlockTokenObservable() {
        return unlockTokenObservable;
    }

}
