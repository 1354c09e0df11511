package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.data.TypeChecker;
import com.meituan.android.yoda.data.Types;

/**
 * The verification types the user may choose instead; a choice switches the flow to that group.
 */
public class ConfirmListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_confirm_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout list = view.findViewById(R.id.yoda_confirm_list);
        TypeChecker checker = mCallPackage == null ? null : mCallPackage.typeChecker;
        if (checker == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (int i = 0; i < checker.supportSize(); i++) {
            final int index = checker.originIndexOf(checker.supportList(i));
            TextView item = (TextView) inflater.inflate(R.layout.yoda_confirm_list_item, list, false);
            item.setText(Types.getDescription(checker.supportList(i)));
            item.setOnClickListener(v -> {
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onListSwitch(mRequestCode, index, null);
                }
            });
            list.addView(item);
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

    @Override
    protected int getBackground() {
        return 1;
    }

    @Override
    void recycle() {
    }

    @Override
    int getType() {
        return Integer.MAX_VALUE;
    }

    @Override
    String getCid() {
        return getClass().getName();
    }
}
