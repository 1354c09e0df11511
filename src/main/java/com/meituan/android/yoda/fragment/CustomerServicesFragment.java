/*
 * Shows a fixed customer-services layout inside the BaseFragment framework. instance() stores a
 * request code in the arguments, and onCreate retains the fragment only when it has no parent. The
 * BaseFragment hooks return fixed values or do nothing, so the fragment holds no state beyond its
 * arguments.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;

public final class CustomerServicesFragment extends BaseFragment {

    public static CustomerServicesFragment instance(String requestCode) {
        CustomerServicesFragment fragment = new CustomerServicesFragment();
        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomerServicesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android refuses to retain nested fragments, so retaining is limited to the top-level
        // case.
        if (getParentFragment() == null) {
            // 非嵌套场景下需要
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_customerservices, container, false);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    void recycle() {
    }

    @Override
    int getType() {
        return 2147483646;
    }

    @Override
    String getCid() {
        return getClass().getName();
    }
}
