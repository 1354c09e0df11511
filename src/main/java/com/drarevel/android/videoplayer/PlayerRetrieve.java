/*
 * Lets a player holder say whether its player can be reclaimed, and give it up.
 */
package com.drarevel.android.videoplayer;

public interface PlayerRetrieve {

    void forceRetrieve();

    boolean isRetrievable();

}
