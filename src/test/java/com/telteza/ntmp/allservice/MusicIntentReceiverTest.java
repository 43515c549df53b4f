/*
 * Sends system broadcasts through the application and reads back, from Robolectric's record of
 * started services, the PlaybackService action each one produces. The second test also runs those
 * intents on a playing service through MediaHost, to see the player pause and then start again.
 */
package com.telteza.ntmp.allservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.telteza.ntmp.MediaHost;
import com.telteza.ntmp.ui.PlaybackService;
import com.telteza.ntmp.util.MusicLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

/**
 * The system's noisy-audio and media-button broadcasts, sent to the receiver the manifest
 * declares, and the PlaybackService intents it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicIntentReceiverTest {

    /**
     * The second test starts a real PlaybackService through the host, and tearDown destroys it and
     * clears the static player.
     */
    private final MediaHost host = new MediaHost();

    @After
    public void tearDown() {
        host.tearDown();
    }

    @Test
    public void noisyAudioAndMediaKeysSendTheirActions() {
        // Robolectric delivers this to receivers declared in the manifest, once broadcast idles
        // the main looper.
        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals("Headphones disconnected.", ShadowToast.getTextOfLatestToast());
        // Each call pops one recorded service start, so the order of the assertions must follow
        // the order of the broadcasts.
        assertEquals(PlaybackService.ACTION_PAUSE, nextStartedAction());

        // keys and actions are parallel arrays: the key at index i must start the action at index
        // i, and both play/pause and the headset hook map to toggle.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP,
                KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_HEADSETHOOK};
        String[] actions = {PlaybackService.ACTION_PLAY, PlaybackService.ACTION_PAUSE, PlaybackService.ACTION_STOP,
                PlaybackService.ACTION_SKIP, PlaybackService.ACTION_REWIND, PlaybackService.ACTION_TOGGLE_PLAYBACK,
                PlaybackService.ACTION_TOGGLE_PLAYBACK};
        for (int i = 0; i < keys.length; i++) {
            pressKey(KeyEvent.ACTION_DOWN, keys[i]);
            assertEquals(actions[i], nextStartedAction());
            // Only key-down events start a service; the release must leave the record empty.
            pressKey(KeyEvent.ACTION_UP, keys[i]);
            assertNull(shadowOf(MediaHost.app()).getNextStartedService());
        }
    }

    @Test
    public void playPauseKeyTogglesPlayback() {
        MediaHost.setUpLibrary();
        // The scan fills the "_track_data_store" preference from the provider, which is read back
        // on the next line.
        MusicLibrary.scan(MediaHost.app());
        // Copying the whole track list into the player's selected list, at position 0, gives the
        // service a song to play.
        PreferenceManager.getDefaultSharedPreferences(MediaHost.app()).edit()
                .putString("_player_selected_song_list", PreferenceManager.getDefaultSharedPreferences(
                        MediaHost.app()).getString("_track_data_store", null))
                .putInt("_player_selected_song_position", 0).commit();
        // Runs ACTION_PLAY directly, creating the service and its static mPlayer before any key is
        // pressed.
        host.start(new Intent(MediaHost.app(), PlaybackService.class).setAction(PlaybackService.ACTION_PLAY));

        pressKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // deliver runs the toggle intent on the same service instance that is already playing.
        host.deliver();
        assertEquals(State.PAUSED, shadowOf(PlaybackService.mPlayer).getState());

        pressKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        host.deliver();
        // The headset hook toggles a second time, so the paused song starts again.
        assertEquals(State.STARTED, shadowOf(PlaybackService.mPlayer).getState());
    }

    private void pressKey(int action, int keyCode) {
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
    }

    private static void broadcast(Intent intent) {
        MediaHost.app().sendBroadcast(intent);
        // Broadcasts are dispatched on the main looper; without idling, no service would be
        // recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextStartedAction() {
        Intent intent = shadowOf(MediaHost.app()).getNextStartedService();
        // Fails if the receiver started any service other than PlaybackService.
        assertEquals(PlaybackService.class.getName(), intent.getComponent().getClassName());
        return intent.getAction();
    }
}
