package com.meituan.passport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A passport screen part: its layout, its fields read in onCreate and its views set up once made.
 */
public abstract class BasePassportFragment extends BaseFragment {

    /**
     * A new fragment of the class with the arguments.
     */
    public static <T extends Fragment> T create(Class<T> clazz, Bundle args) {
        try {
            T fragment = clazz.newInstance();
            if (args != null) {
                fragment.getArguments().putAll(args);
            }
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initVaribles(Bundle savedInstanceState);

    protected abstract void initViews(View view, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVaribles(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }
}
