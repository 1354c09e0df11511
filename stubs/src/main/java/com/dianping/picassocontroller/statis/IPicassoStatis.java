/*
 * Stand-in for Picasso's page-statistics hook: told when a Picasso page starts and ends showing.
 */
package com.dianping.picassocontroller.statis;

import android.app.Activity;

public interface IPicassoStatis {
    void start(Activity activity);

    void end(Activity activity);
}
