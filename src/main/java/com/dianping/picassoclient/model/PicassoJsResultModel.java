package com.dianping.picassoclient.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS that a request for Picasso pages got: each page's name mapped to its JS content.
 */
public class PicassoJsResultModel {
    public Map<String, String> js = new HashMap<>();
}
