// Stand-in for the in-house analytics SDK (no served package).
package com.meituan.android.common.statistics.Interface;

public abstract class AbsEnvironment implements IEnvironment {
}
