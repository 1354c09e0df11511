package com.meituan.passport.base.argument;

/**
 * A holder of shared arguments that children can read and write.
 */
public interface ArgumentsExtension {
    <T> T getArgument(String key);

    <T> T getArgument(String key, T defaultValue);

    PassportArguments getArgument();

    void putArgument(String key, Object value);

    void removeArgument(String key);

    boolean hasArgument(String key);
}
