package com.meituan.android.mrn.engine;

public interface MRNInstanceEventListener {
    void onSuccess(MRNInstance instance);

    void onError(MRNInstance instance, MRNException failureMode);
}
