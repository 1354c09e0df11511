/*
 * Defines the player event type plus shared field-less singleton events, which listeners recognise
 * by reference equality rather than by class.
 */
package com.drarevel.android.video.events;

public interface PlayerEvent {

    /**
     * Stateless marker whose instances differ only by identity.
     */
    final  class NoFiledPlayerEvent implements PlayerEvent {
    }

    /**
     * Each event here must be a fresh instance, or it would compare equal to an existing one.
     */
    class Holder {

        public static final PlayerEvent CELLULAR_IN = new NoFiledPlayerEvent();

        public static final PlayerEvent CELLULAR_OUT = new NoFiledPlayerEvent();


        public static final PlayerEvent SCALE_MIN = new NoFiledPlayerEvent();

        public static final PlayerEvent SCALE_MAX = new NoFiledPlayerEvent();


        public static final PlayerEvent CTRL_SHOW = new NoFiledPlayerEvent();

        public static final PlayerEvent CTRL_HIDE = new NoFiledPlayerEvent();


        public static final PlayerEvent VIDEO_CHANGED = new NoFiledPlayerEvent();

        public static final PlayerEvent FIRST_RENDER = new NoFiledPlayerEvent();
        /**
         * START is the same object as FIRST_RENDER, so a check against either matches the one
         * event.
         */
        public static final PlayerEvent START = FIRST_RENDER;
        public static final PlayerEvent RESUME = new NoFiledPlayerEvent();
        public static final PlayerEvent PAUSE = new NoFiledPlayerEvent();
        public static final PlayerEvent PD = new NoFiledPlayerEvent();
        public static final PlayerEvent TC = new NoFiledPlayerEvent();

        public static final PlayerEvent PLAYER_VISIBLE_CHANGED = new NoFiledPlayerEvent();


    }
}
