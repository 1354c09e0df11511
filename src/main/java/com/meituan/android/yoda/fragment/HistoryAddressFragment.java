package com.meituan.android.yoda.fragment;

/**
 * Verification by choosing an address the account used before; it runs the same page as the
 * history purchase check, under its own type.
 */
public class HistoryAddressFragment extends HistoryBoughtFragment {
    @Override
    int getType() {
        return 79;
    }
}
