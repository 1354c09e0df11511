/*
 * Intent carrying a response code and the header map it came with, each header name mapping to its
 * list of values.
 */
package com.drarevel.android.video.intents;

import java.util.List;
import java.util.Map;

public final class ResponseCodeError implements PlayerIntent {

    public final int responseCode;
    public final Map<String, List<String>> headerFields;

    public ResponseCodeError(int responseCode, Map<String, List<String>> headerFields) {
        this.responseCode = responseCode;
        this.headerFields = headerFields;
    }

}
