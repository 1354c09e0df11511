// Stand-in for the statistics SDK's environment base (com.meituan.android.common.statistics).
package com.meituan.android.common.statistics.Interface;

public abstract class AbsEnvironment implements IEnvironment {
}
