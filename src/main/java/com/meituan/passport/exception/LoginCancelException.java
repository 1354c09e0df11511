package com.meituan.passport.exception;

/**
 * The result arrived with nobody left to take it: the login was given up.
 */
public class LoginCancelException extends Exception {
}
