/*
 * Stand-in for the Dianping archive's model factory: makes the model for an archived object's class hash
 * (null when it does not know the class).
 */
package com.dianping.archive;

public interface DecodingFactory<T> {
    T[] createArray(int count);

    T createInstance(int classHash);
}
