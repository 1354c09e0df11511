/*
 * Base for collectors that do all their work once, when stopped: onStop runs the parent's stop
 * handling first and then collect().
 */
package com.meituan.android.mrn.logCollector;

import android.content.Context;

import java.io.File;

/**
 * 仅在{@code stop()}时收集一次数据的收集器父类
 */
public abstract class OneTimeCollector extends BaseLogCollector {

    public OneTimeCollector(Context context, File log) {
        super(context, log);
    }

    protected abstract void collect();

    @Override
    protected void onStop() {
        super.onStop();
        collect();
    }
}
