package com.drarevel.android.presentation.stream.tencent.music;

/**
 * Background music control of the live room; {@link MusicListView} lists its songs.
 */
public final class TCAudioControl {

    /**
     * A song on the device: its title, singer and file path.
     */
    public static class MediaEntity {
        public String title;
        public String singer;
        public String path;

        public MediaEntity(String title, String singer, String path) {
            this.title = title;
            this.singer = singer;
            this.path = path;
        }
    }

    private TCAudioControl() {
    }
}
