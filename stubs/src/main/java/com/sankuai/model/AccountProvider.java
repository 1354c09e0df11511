// Stand-in for the model layer's account source (com.sankuai.model).
package com.sankuai.model;

public interface AccountProvider {
    long getUserId();

    String getToken();
}
