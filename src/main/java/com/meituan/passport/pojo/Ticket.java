package com.meituan.passport.pojo;

/**
 * Ticket returned when an account name is checked.
 */
public class Ticket {
    public String ticket;
}
