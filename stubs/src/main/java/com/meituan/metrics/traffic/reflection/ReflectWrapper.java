// Stand-in for the metrics SDK's hook interface (com.meituan.metrics.traffic.reflection.ReflectWrapper):
// an interceptor that adds itself to the network client object it is handed.
package com.meituan.metrics.traffic.reflection;

public interface ReflectWrapper {
    void onWrapper(Object object);
}
