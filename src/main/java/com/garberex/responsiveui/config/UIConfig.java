package com.garberex.responsiveui.config;

/**
 * Window size classes the responsive UI tells apart.
 */
public class UIConfig {

    /**
     * FOLD is a phone-sized window, UNFOLD a window at least 600dp wide on its shorter side, as on
     * an unfolded or large screen.
     */
    public enum Status {
        /**
         * statusOf gives UNFOLD from smallestScreenWidthDp 600 up, FOLD below.
         */
        FOLD,
        UNFOLD
    }
}
