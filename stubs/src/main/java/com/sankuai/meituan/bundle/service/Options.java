// Stand-in for the bundle service's setup options.
package com.sankuai.meituan.bundle.service;

public class Options {
    /** Download timeout in milliseconds. */
    public int timeout;
}
