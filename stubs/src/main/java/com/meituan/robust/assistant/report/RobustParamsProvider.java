// Stand-in for the hot-patch SDK's parameters (com.meituan.robust.assistant.report).
package com.meituan.robust.assistant.report;

import android.content.Context;

public abstract class RobustParamsProvider {
    public abstract long getUserID(Context context);

    public abstract String getVersionName(Context context);

    public abstract String getChannel(Context context);

    public abstract String getUUID(Context context);
}
