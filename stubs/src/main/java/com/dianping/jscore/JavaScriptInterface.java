/*
 * Stand-in for Picasso's JS core native-function type: a Java function that the JS engine calls with its
 * arguments.
 */
package com.dianping.jscore;

public abstract class JavaScriptInterface {
    public abstract Value exec(Value[] args);
}
