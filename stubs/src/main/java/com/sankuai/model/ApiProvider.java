// Stand-in for the model layer's base URL lookup (com.sankuai.model).
package com.sankuai.model;

public interface ApiProvider {
    String get(String key);
}
