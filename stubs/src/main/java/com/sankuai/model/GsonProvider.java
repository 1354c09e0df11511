// Stand-in for the model layer's Gson source (com.sankuai.model).
package com.sankuai.model;

import com.google.gson.Gson;

public interface GsonProvider {
    Gson get();
}
