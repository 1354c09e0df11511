/*
 * Keeps a local argument map for one key and, once attached, shares it with a parent extension
 * under that key, so reads fall back to the parent when a value is missing locally. Callers
 * construct it, may put arguments, then attach. Attach merges the local entries into any map the
 * parent already holds and adopts that map. Detach takes the key out of the parent unless
 * saveInstanceState was called first.
 */
package com.meituan.passport.base.argument;

import java.util.Map;

public final class ArgumentsCompat implements ArgumentsExtension {

    /**
     * Set by saveInstanceState; once true, detach leaves the shared map in the parent.
     */
    private boolean saveInstanceState = false;

    private PassportArguments arguments = new PassportArguments();

    private String key;

    private ArgumentsExtension parent;

    public ArgumentsCompat(String key) {
        this.key = key;
    }

    public void attach(ArgumentsExtension parent) {
        this.parent = parent;

        // If the parent already has a map under this key, local entries are copied into it,
        // overwriting equal keys, and that map is adopted so both sides share one instance;
        // otherwise the local map itself is published below.
        if (parent.hasArgument(key)) {
            PassportArguments arguments = parent.getArgument(key);

            arguments.putArguments(this.arguments);

            this.arguments = arguments;
        }

        parent.putArgument(key, arguments);
    }

    public void detach() {
        if (!saveInstanceState && isAttached()) {
            parent.removeArgument(key);
        }
    }

    public boolean isAttached() {
        return parent != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getArgument(String key) {
        T target = (T) arguments.getArgument(key);

        // A null value counts as absent, so a missing or null local entry falls back to the
        // parent's lookup of the same key.
        if (target == null && isAttached()) {
            target = parent.getArgument(key);
        }

        return target;
    }

    @Override
    public <T> T getArgument(String key, T defaultValue) {
        T target = getArgument(key);

        if (target == null) {
            target = defaultValue;
        }

        return target;
    }

    @Override
    public PassportArguments getArgument() {
        return arguments;
    }

    @Override
    public void putArgument(String key, Object object) {
        arguments.putArgument(key, object);
    }

    @Override
    public void removeArgument(String key) {
        arguments.remove(key);
    }

    @Override
    public boolean hasArgument(String key) {
        // True when the value is found locally or through the parent chain, not only in the local
        // map.
        return getArgument(key) != null;
    }

    public void saveInstanceState() {
        saveInstanceState = true;
    }

    public void putArgumentToParent(String key, Object object) {
        if (isAttached()) {
            parent.putArgument(key, object);
        }
    }

    public void putArguments(Map map) {
        arguments.putArguments(map);
    }

    public void resetArguments(PassportArguments arguments) {
        if (arguments == null) {
            return;
        }

        this.arguments = arguments;
    }
}
