/*
 * Builds a fragment from a creator and hands it to the shared FragmentManager helper, which shows
 * it in a container. Each confirm wraps the work in an anonymous ICreator: its getTarget defers to
 * instance, so a fragment is built whenever the helper calls getTarget. Tag and type come straight
 * from the wrapped creator. Unlike the dialog variant, arguments go into one Bundle that this
 * object keeps and reuses across calls, optionally seeded through the constructor.
 */
package com.meituan.android.yoda.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.fragment.BaseFragment;
import com.meituan.android.yoda.interfaces.ICreator;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.util.FragmentManager;

/**
 * 创建Fragment实例，然后完成跳转
 */
class FragmentConfirm implements IConfirm {

    private ICreator<BaseFragment> mCreator;
    /**
     * Optional extra arguments, created on the first instance call if null and then reused, so
     * keys written by one call stay for the next; a pre_request_code put by a two-code call is
     * still present when a later single-code call runs.
     */
    private Bundle mBundle;

    FragmentConfirm(ICreator<BaseFragment> creator) {
        // Starts with no extra arguments; a bundle is created on first use.
        this(creator, null);
    }

    FragmentConfirm(ICreator<BaseFragment> creator, Bundle bundle) {
        mCreator = creator;
        mBundle = bundle;
    }

    @Override
    public void confirm(final int type, final String requestCode, FragmentActivity activity, int containerId, final IFragmentSwitchListener fragmentSwitchListener, final IEventParamCallback<Integer> statusWatcher) {
        // The page type handed to the helper is the creator's getType, and the tag is the
        // creator's tag.
        FragmentManager.singleInstance().show(activity, containerId, new ICreator<Fragment>() {
            @Override
            public Fragment getTarget() {
                // Runs when the helper asks for the target, building the fragment with the codes
                // and listeners captured from this confirm call.
                return instance(requestCode, fragmentSwitchListener, statusWatcher);
            }

            @Override
            public String getTag() {
                return mCreator.getTag();
            }

            @Override
            public int getType() {
                return mCreator.getType();
            }
        });
    }

    @Override
    public void confirm(int type, final String preRequestCode, final String requestCode, FragmentActivity activity, int containerId, final IFragmentSwitchListener fragmentSwitchListener, final IEventParamCallback<Integer> statusWatcher) {
        FragmentManager.singleInstance().show(activity, containerId, new ICreator<Fragment>() {
            @Override
            public Fragment getTarget() {
                // Same deferred build, but the fragment gets both the previous and the current
                // request code.
                return instance(preRequestCode, requestCode, fragmentSwitchListener, statusWatcher);
            }

            @Override
            public String getTag() {
                return mCreator.getTag();
            }

            @Override
            public int getType() {
                return mCreator.getType();
            }
        });
    }

    @Override
    public Fragment instance(String requestCode, IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher) {
        BaseFragment baseFragment = mCreator.getTarget();
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.putString("request_code", requestCode);
        // This object passes the same mBundle reference to each fragment it builds.
        baseFragment.setArguments(mBundle);
        baseFragment.mFragmentSwitchListener = fragmentSwitchListener;
        baseFragment.mStatusWatcher = statusWatcher;
        return baseFragment;
    }

    @Override
    public Fragment instance(String preRequestCode, String currentRequestCode, IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher) {
        BaseFragment baseFragment = mCreator.getTarget();
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.putString("request_code", currentRequestCode);
        // Both codes are written into the shared bundle under separate keys, overwriting values
        // from any earlier call.
        mBundle.putString("pre_request_code", preRequestCode);
        baseFragment.setArguments(mBundle);
        baseFragment.mFragmentSwitchListener = fragmentSwitchListener;
        baseFragment.mStatusWatcher = statusWatcher;
        return baseFragment;
    }

    @Override
    public String getTag() {
        return mCreator.getTag();
    }
}
