/*
 * Turns system broadcasts into commands for PlaybackService. When audio output becomes noisy, it
 * shows a short toast and sends a pause action. For a media button, it maps the key to a
 * play/pause toggle, play, pause, stop, skip or rewind action. Each command is a new explicit
 * intent carrying only an action string, delivered through startService, and the service decides
 * what the action does. Keys not listed, and broadcasts with any other action, are ignored.
 */
package com.telteza.ntmp.allservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telteza.ntmp.ui.PlaybackService;

public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // ACTION_AUDIO_BECOMING_NOISY is sent when output is about to move to the speaker, for
        // example when headphones are unplugged.
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Toast.makeText(context, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
            Intent pauseServiceIntent = new Intent(context, PlaybackService.class);
            pauseServiceIntent.setAction("com.telteza.musicplayer.action.PAUSE");
            context.startService(pauseServiceIntent);

        }
        else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // One press sends both a down and an up event; acting only on ACTION_DOWN keeps a
            // single press from issuing the command twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // The headset hook button is handled like play/pause, so a single-button headset
                // toggles playback.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Intent playPauseIntent = new Intent(context, PlaybackService.class);
                    playPauseIntent.setAction("com.example.android.musicplayer.action.TOGGLE_PLAYBACK");
                    context.startService(playPauseIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Intent playIntent = new Intent(context, PlaybackService.class);
                    playIntent.setAction("com.telteza.musicplayer.action.PLAY");
                    context.startService(playIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Intent pauseIntent = new Intent(context, PlaybackService.class);
                    pauseIntent.setAction("com.telteza.musicplayer.action.PAUSE");
                    context.startService(pauseIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Intent stopIntent = new Intent(context, PlaybackService.class);
                    stopIntent.setAction("com.telteza.musicplayer.action.STOP");
                    context.startService(stopIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Intent nextIntent = new Intent(context, PlaybackService.class);
                    nextIntent.setAction("com.telteza.musicplayer.action.SKIP");
                    context.startService(nextIntent);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Intent prevIntent = new Intent(context, PlaybackService.class);
                    prevIntent.setAction("com.telteza.musicplayer.action.REWIND");
                    context.startService(prevIntent);
                    break;
            }
        }
    }
}
