package com.meituan.android.mrn.container;

import android.support.v4.app.Fragment;

/**
 * The fragment the MRN fragment containers build on.
 */
public class ActionbarFragment extends Fragment {
}
