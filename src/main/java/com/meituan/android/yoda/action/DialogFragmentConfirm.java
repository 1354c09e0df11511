/*
 * Shows a dialog fragment supplied by a creator and replaces any earlier copy that carries the
 * same tag. Each confirm call first flushes pending fragment transactions and removes the fragment
 * already registered under the creator's tag. It then asks instance for a newly built fragment,
 * with its request codes in a new arguments bundle and its listener fields set, and commits it.
 * Type 2 puts the fragment into the given container, and any other type adds it with no container
 * view. All commits allow state loss, so they do not throw after the activity state has been
 * saved.
 */
package com.meituan.android.yoda.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.fragment.BaseDialogFragment;
import com.meituan.android.yoda.interfaces.ICreator;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;

/**
 * 创建Fragment或者展示Fragment
 */
final class DialogFragmentConfirm implements IConfirm {

    /**
     * Supplies both the fragment instance and the tag under which it is looked up, added and
     * removed.
     */
    private ICreator<BaseDialogFragment> mCreator;

    DialogFragmentConfirm(ICreator<BaseDialogFragment> creator) {
        mCreator = creator;
    }

    @Override
    public void confirm(int type, String requestCode, FragmentActivity activity, int containerId, IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher) {
        try {
            // Pending transactions run first so that findFragmentByTag also finds a fragment whose
            // commit is still queued; otherwise that copy would be missed and left in place next
            // to the new one.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(getTag());
            if (fragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Throwable tr) {
            // A failure here only skips the removal; the new fragment is still built and shown
            // below.
            tr.printStackTrace();
        }

        Fragment topFragment = instance(requestCode, fragmentSwitchListener, null);
        if (topFragment == null) {
            return;
        }
        // Type 2 places the fragment inside containerId, replacing what is there; for any other
        // value containerId is ignored and the fragment is added with only its tag.
        if (type == 2) {
            activity.getSupportFragmentManager().beginTransaction().replace(containerId, topFragment, getTag()).commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().add(topFragment, getTag()).commitAllowingStateLoss();
        }
    }

    @Override
    public void confirm(int type, String preRequestCode, String requestCode, FragmentActivity activity, int containerId, IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher) {
        try {
            // Same flow as the single-code confirm, except that the fragment receives both the
            // previous and the current request code.
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(getTag());
            if (fragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        Fragment topFragment = instance(preRequestCode, requestCode, fragmentSwitchListener, null);
        if (topFragment == null) {
            return;
        }
        if (type == 2) {
            activity.getSupportFragmentManager().beginTransaction().replace(containerId, topFragment, getTag()).commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().add(topFragment, getTag()).commitAllowingStateLoss();
        }
    }

    @Override
    public Fragment instance(String requestCode, IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher) {
        BaseDialogFragment baseFragment = mCreator.getTarget();
        Bundle bundle = new Bundle();
        // Each call builds a new bundle, so a pre_request_code from an earlier two-code call never
        // carries over to a single-code fragment.
        bundle.putString("request_code", requestCode);
        baseFragment.setArguments(bundle);
        // The listeners are set as plain fields on the instance, because the arguments bundle here
        // carries only code strings.
        baseFragment.mFragmentSwitchListener = fragmentSwitchListener;
        baseFragment.mStatusWatcher = statusWatcher;
        return baseFragment;
    }

    @Override
    public Fragment instance(String preRequestCode, String currentRequestCode, IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher) {
        BaseDialogFragment baseFragment = mCreator.getTarget();
        Bundle bundle = new Bundle();
        bundle.putString("request_code", currentRequestCode);
        // Both codes travel in the same bundle under separate keys.
        bundle.putString("pre_request_code", preRequestCode);
        baseFragment.setArguments(bundle);
        baseFragment.mFragmentSwitchListener = fragmentSwitchListener;
        baseFragment.mStatusWatcher = statusWatcher;
        return baseFragment;
    }

    @Override
    public String getTag() {
        // Delegates to the creator so the tag used for lookup, removal and commit in confirm
        // always matches the creator's.
        return mCreator.getTag();
    }
}
