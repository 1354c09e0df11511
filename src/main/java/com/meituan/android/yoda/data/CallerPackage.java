package com.meituan.android.yoda.data;

import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;

/**
 * What a verification page of a request code reads: the page data, the verification types and the
 * caller's listener.
 */
public class CallerPackage {
    public YodaResult yodaResult;
    public TypeChecker typeChecker;
    public YodaResponseListener yodaListener;
}
