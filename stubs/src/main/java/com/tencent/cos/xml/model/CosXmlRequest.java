/*
 * Stand-in for Tencent Cloud's COS XML upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core), which no
 * registry here serves: the request a result belongs to.
 */
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
