/*
 * Stands in for the mapi client library's wire protocol (outside code, no served package). The stand-in
 * sends its bodies unencrypted, so decrypt hands the bytes on as they are; getResult reads the archive form.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.archive.DPObject;

public class MapiProtocol {

    public static byte[] decrypt(byte[] data) throws Exception {
        if (data == null) {
            throw new IllegalArgumentException("no data");
        }
        return data;
    }

    /** The archive object in data, or null for no data. */
    public static Object getResult(byte[] data) {
        return data == null || data.length == 0 ? null : DPObject.createObject(data, 0, data.length);
    }
}
