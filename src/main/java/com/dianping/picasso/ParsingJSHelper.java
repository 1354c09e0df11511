package com.dianping.picasso;

import android.content.Context;

/**
 * What decoding the pages' view models needs: the application context (set with Picasso's environment),
 * to turn dp into px.
 */
public class ParsingJSHelper {

    public static Context sContext;
}
