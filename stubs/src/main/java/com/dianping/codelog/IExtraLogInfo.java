// Stand-in for the code log SDK's extra-info callback (com.dianping.codelog).
package com.dianping.codelog;

import org.json.JSONObject;

public interface IExtraLogInfo {
    String getUnionId();

    JSONObject getOptionalData();

    String getAppId();
}
