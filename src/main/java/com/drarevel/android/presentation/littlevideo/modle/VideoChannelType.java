/*
 * Holds only the numeric id of a video channel type.
 */
package com.drarevel.android.presentation.littlevideo.modle;

public class VideoChannelType {
    public int id;
}
