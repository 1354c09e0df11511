package com.meituan.android.yoda.bean;

/**
 * What a completion page shows: the masked value to complete and the server's message.
 */
public class Prompt {
    public String message;
    public String name;
    public String mobile;
    public String paytype;
    public String paydate;
    public String payno;
    public int remaincount;
}
