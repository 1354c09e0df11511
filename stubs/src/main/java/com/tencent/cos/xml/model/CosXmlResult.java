/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: a finished upload: the address of the stored object.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
