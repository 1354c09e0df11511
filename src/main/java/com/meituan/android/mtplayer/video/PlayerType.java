package com.meituan.android.mtplayer.video;

/**
 * Kind of media player to create; see PlayerManager, which currently always builds the system one.
 */
public enum PlayerType {
    TYPE_ANDROID,
    TYPE_IJK
}
