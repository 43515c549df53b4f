package com.telteza.ntmp.allservice;

import android.content.Context;
import android.media.AudioManager;

/**
 * Forwards AudioManager focus changes to a MusicFocusable. If the focusable is null, changes are
 * ignored.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager mAM;
    MusicFocusable mFocusable; // Object that wants to receive focus changes

    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /* Requests audio focus. Returns whether request was successful or not */
    public boolean requestFocus() {
        // Registers this instance as the listener, and abandonFocus must pass the same instance to
        // release it.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /* Abandons audio focus. Returns whether request was successful or not */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mFocusable == null) return;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time; playback may continue at a lower volume
                mFocusable.onLostAudioFocus(true);
                break;
            // Transient and permanent loss both require stopping, since ducking is not allowed.
            // Other focus codes are ignored.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                mFocusable.onLostAudioFocus(false);
                break;
        }
    }
}
