package com.telteza.ntmp.allservice;

/**
 * Implemented by the playback side to react to focus changes reported by AudioFocusHelper.
 */
public interface MusicFocusable {
    /**
     * Signals that audio focus was gained.
     */
    void onGainedAudioFocus();

    /**
     * Signals that audio focus was lost.
     *
     * @param canDuck If true, audio can continue in "ducked" mode (low volume). Otherwise, all
     *                audio must stop.
     */
    void onLostAudioFocus(boolean canDuck);
}
