/*
 * Returns a Shared for a key, given a non-null SharedInvalidListener, and handles onBackShared.
 */
package com.drarevel.android.videoplayer;

import android.support.annotation.NonNull;

interface ShareProvider {

    Shared getShared(String sharedKey, @NonNull SharedInvalidListener sharedInvalidListener);

    void onBackShared();

}
