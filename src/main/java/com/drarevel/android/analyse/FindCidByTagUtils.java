/*
 * Walks from a view up through its parents and returns the first String stored under the cid tag
 * key. It returns null once the parent is no longer a View.
 */
package com.drarevel.android.analyse;

import android.view.View;

public class FindCidByTagUtils {

    public static String findCiy(View view) {
        Object cidTag = view.getTag(R.id.movie_analyse_cid_tag);
        if (cidTag != null && cidTag instanceof String) {
            return (String) cidTag;
        } else {
            if (view.getParent() instanceof View) {
                return findCiy((View) view.getParent());
            }
        }


        return null;
    }
}
