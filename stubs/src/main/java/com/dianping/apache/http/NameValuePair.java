/*
 * Stand-in for the Dianping copy of Apache HttpCore's name-value pair (a header or form field).
 */
package com.dianping.apache.http;

public interface NameValuePair {
    String getName();

    String getValue();
}
