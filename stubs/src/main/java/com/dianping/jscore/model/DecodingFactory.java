/*
 * Stand-in for Picasso's JS core decoding factory: creates the model instances that an archive decodes into.
 */
package com.dianping.jscore.model;

public interface DecodingFactory<T> {
    T[] createArray(int count);

    T createInstance();
}
