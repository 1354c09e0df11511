/*
 * Thin wrapper over a HashMap of named values; the bulk puts ignore null input and overwrite
 * existing keys.
 */
package com.meituan.passport.base.argument;

import java.util.HashMap;
import java.util.Map;

public class PassportArguments {

    private Map<String, Object> arguments;

    public PassportArguments() {
        arguments = new HashMap<>();
    }

    public void putArgument(String key, Object value) {
        arguments.put(key, value);
    }

    /**
     * Unchecked cast: a wrong T surfaces as a ClassCastException where the caller uses the result,
     * not here.
     */
    public <T> T getArgument(String key) {
        return (T) arguments.get(key);
    }

    public void remove(String key) {
        arguments.remove(key);
    }

    public void putArguments(Map arguments) {
        if (arguments == null) {
            return;
        }

        this.arguments.putAll(arguments);
    }

    public void putArguments(PassportArguments arguments) {
        if (arguments == null) {
            return;
        }

        this.arguments.putAll(arguments.arguments);
    }
}
