package com.meituan.passport.mtui.retrieve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.encryption.EncryptionUtils;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.exception.UnknownExceptionHandler;
import com.meituan.passport.mtui.R;
import com.meituan.passport.pojo.Result;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportEditText;

import rx.Observable;

/**
 * Last step of retrieving the account: a new password, typed twice, set with the ticket of the
 * checked number.
 */
public class InputNewPasswordFragment extends BasePassportFragment {

    private String ticket;
    private PassportEditText passwordView;
    private PassportEditText confirmView;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_retrieve_new_password;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        ticket = getArguments() == null ? null : getArguments().getString(InputAccountFragment.ARG_TICKET);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        passwordView = view.findViewById(R.id.passport_password);
        confirmView = view.findViewById(R.id.passport_password_confirm);
        PassportButton resetButton = view.findViewById(R.id.passport_retrieve_reset);
        passwordView.setEnableControler(editable -> editable.length() >= 6);
        confirmView.setEnableControler(editable -> editable.length() >= 6);
        resetButton.addEnableControler(passwordView);
        resetButton.addEnableControler(confirmView);
        resetButton.setClickAction(v -> reset());
    }

    private void reset() {
        String password = passwordView.getText().toString();
        if (!TextUtils.equals(password, confirmView.getText().toString())) {
            PassportSnackbarBuilder.makeSnackBar(getView(), R.string.passport_retrieve_password_not_same).show();
            return;
        }
        String encrypted = EncryptionUtils.rsaEncodePassword(password);
        Observable<Result> observable = ObservableUtils.additionalParams((fingerprint, uuid) ->
                NetUtils.getAccountApi().resetPassword(ticket, encrypted, fingerprint, uuid));
        ExceptionHandler exceptionHandler = (ExceptionHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UnknownApiExceptionHandler(this, null))
                .addHandler(new UnknownExceptionHandler(this, null))
                .build();
        PassportObservableLoader.<Result>newInstance()
                .setExceptionHandler(exceptionHandler)
                .setProgressFragmentManager(getChildFragmentManager())
                .setLoadObservable(observable)
                .forceSetSuccessCallBacks(result -> {
                    if (isAdded()) {
                        PassportSnackbarBuilder.makeSnackBar(getActivity(), R.string.passport_retrieve_password_done).show();
                        getActivity().finish();
                    }
                })
                .start();
    }
}
