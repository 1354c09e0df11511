/*
 * Process-wide registry from string keys to PassportArguments, reached through one lazily created
 * instance. Lookups create and register an empty map for unknown keys, so getArguments never
 * returns null.
 */
package com.meituan.passport.base.argument;

import java.util.HashMap;
import java.util.Map;

public final class ArgumentsManager {

    private static ArgumentsManager instance;

    public static ArgumentsManager getInstance() {
        if (instance == null) {
            instance = new ArgumentsManager();
        }

        return instance;
    }

    private Map<String, PassportArguments> arguments;

    private ArgumentsManager() {
        arguments = new HashMap<>();
    }

    public boolean hasArguments(String key) {
        return arguments.containsKey(key);
    }

    public PassportArguments getArguments(String key) {
        PassportArguments arguments = null;

        if (this.arguments.containsKey(key)) {
            arguments = this.arguments.get(key);
        }

        // A missing key and a stored null both produce a fresh map, which is registered before it
        // is returned.
        if (arguments == null) {
            arguments = new PassportArguments();
            this.arguments.put(key, arguments);
        }

        return arguments;
    }

    public void replaceKey(String oldKey, String newKey) {
        // For an unknown oldKey, getArguments registers an empty map, which is then removed and
        // filed under newKey, so newKey always ends up holding a map.
        PassportArguments arguments = getArguments(oldKey);

        removeArguments(oldKey);

        this.arguments.put(newKey, arguments);
    }

    public void removeArguments(String key) {
        arguments.remove(key);
    }
}
