/*
 * Defines the intent type that layers emit toward the player, plus field-less singleton intents
 * matched by identity.
 */
package com.drarevel.android.video.intents;

public interface PlayerIntent {

    /**
     * Stateless marker; distinct instances are the only thing telling these intents apart.
     */
    final class NoFiledPlayerIntent implements PlayerIntent {
    }

    class Holder {

        /**
         * DefaultController emits PLAY, PAUSE or RESTART from the playback button, depending on
         * its image level and the player state.
         */
        public static final PlayerIntent PLAY = new NoFiledPlayerIntent();

        public static final PlayerIntent PAUSE = new NoFiledPlayerIntent();

        public static final PlayerIntent RESTART = new NoFiledPlayerIntent();

        public static final PlayerIntent RETRY = new NoFiledPlayerIntent();

        public static final PlayerIntent FULL = new NoFiledPlayerIntent();

        public static final PlayerIntent SHRINK = new NoFiledPlayerIntent();

        public static final PlayerIntent NEXT = new NoFiledPlayerIntent();

        public static final PlayerIntent CTRL_SHOW = new NoFiledPlayerIntent();

        public static final PlayerIntent CTRL_HIDE = new NoFiledPlayerIntent();

        public static final PlayerIntent ENDED = new NoFiledPlayerIntent();

        public static final PlayerIntent NETWORK = new NoFiledPlayerIntent();

        public static final PlayerIntent CELLULAR_ENSURE = new NoFiledPlayerIntent();

    }
}
