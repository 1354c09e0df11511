/*
 * Work run by TransitActivity: action starts it, onResult receives results allowed by accept's
 * flags.
 */
package cn.brimelor.mobile.pipiplayer.transit;

import android.content.Intent;

public interface TransitSession {
    boolean action(TransitActivity activity);

    boolean onResult(TransitActivity activity, int requestCode, int resultCode, Intent data);

    int accept();
}
