package com.meituan.android.cipstorage;

import java.util.Map;

/**
 * Deprecated; tag names the event, values hold the reported data.
 */
@Deprecated
public interface ICIPReporter {

    /**
     * @param tag 上报的具体事件
     * @param values 需要上报的具体数据
     */
    void report(String tag, Map<String, Object> values);
}
