/*
 * Single-method callback that a ShareProvider receives with each getShared call.
 */
package com.drarevel.android.videoplayer;

interface SharedInvalidListener {

    void onSharedInvalid();

}
