// Stand-in for the device id SDK's extra parameters (com.meituan.uuid).
package com.meituan.uuid;

import java.util.Map;

public interface CustomParamsProvider {
    Map<String, String> get();
}
