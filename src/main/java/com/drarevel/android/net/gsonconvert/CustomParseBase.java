/*
 * Contract for turning a Gson JsonElement into a T with a supplied Gson, reporting failure as
 * IOException.
 */
package com.drarevel.android.net.gsonconvert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;

public interface CustomParseBase<T> {
    T customJsonParse(Gson gson, JsonElement jsonElement) throws IOException;
}
