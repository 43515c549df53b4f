/*
 * Tests PlaybackService on its own by sending it the intents the app sends, with no activity
 * involved. setUp scans the sample library, copies the track list the scan stored into the
 * player's selected list, and keeps that list parsed so positions can be turned into file paths.
 * play writes the position to the prefs and sends PLAY. Assertions then read the shadow of the
 * static PlaybackService.mPlayer, so each check sees the player the last command left. Audio focus
 * changes are fed straight to the listener the service last registered with AudioManager.
 */
package com.telteza.ntmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telteza.ntmp.MediaHost;
import com.telteza.ntmp.util.MusicLibrary;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/**
 * PlaybackService driven by the intents the app sends, on the list of the sample library's
 * tracks stored as the track tab stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    private final MediaHost host = new MediaHost();
    private JSONArray songs;

    @Before
    public void setUp() throws Exception {
        MediaHost.setUpLibrary();
        // The scan fills _track_data_store with the library's tracks as a JSON array.
        MusicLibrary.scan(MediaHost.app());
        String tracks = prefs().getString("_track_data_store", null);
        // commit writes at once, so the list is in place before any intent reaches the service.
        prefs().edit().putString("_player_selected_song_list", tracks).commit();
        songs = new JSONArray(tracks);
        PlaybackService.currentSongIndex = 0;
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    @Test
    public void pauseSavesTheOffsetAndPlayResumesThere() throws Exception {
        play(2);
        // Paused 42000 ms into index 2.
        player().setCurrentPosition(42000);
        send(PlaybackService.ACTION_PAUSE);
        assertEquals(State.PAUSED, player().getState());
        assertEquals(42000, prefs().getInt("_play_pause_state", -1));

        send(PlaybackService.ACTION_PLAY);
        assertPlaying(2);
        // The position is read after an idle, because it is 42000 only once the work queued on the
        // main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42000, PlaybackService.mPlayer.getCurrentPosition());
    }

    @Test
    public void skipAndRewindStayWithinTheList() throws Exception {
        // Index 7 of the eight-song list.
        int last = songs.length() - 1;
        play(last);
        player().setCurrentPosition(5000);
        // SKIP on the last song keeps it and restarts it from 0.
        send(PlaybackService.ACTION_SKIP);
        assertPlaying(last);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PlaybackService.mPlayer.getCurrentPosition());

        play(0);
        // REWIND on index 0 likewise stays on index 0.
        send(PlaybackService.ACTION_REWIND);
        assertPlaying(0);
    }

    /** After the last song the list ends, and the player stays idle. */
    @Test
    public void completionPlaysTheNextSong() throws Exception {
        play(0);
        // Fires the shadow player's completion listener as if the song had ended; the service
        // moves to index 1 and saves that position.
        player().invokeCompletionListener();
        assertPlaying(1);
        assertEquals(1, prefs().getInt("_player_selected_song_position", -1));

        play(songs.length() - 1);
        player().invokeCompletionListener();
        // Completion on the last index leaves the player IDLE.
        assertEquals(State.IDLE, player().getState());
    }

    /** The player checks its state as a device does, so a resume that skips the reset fails. */
    @Test
    public void transientFocusLossPausesAndTheGainResumes() throws Exception {
        play(1);
        // Set after the first play, so only the calls made from here on are checked.
        player().setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        AudioManager am = (AudioManager) MediaHost.app().getSystemService(Context.AUDIO_SERVICE);
        // The listener the service passed with its most recent focus request.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(State.PAUSED, player().getState());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPlaying(1);
    }

    /** A gain restores the volume a duck lowered, and resumes nothing the user paused since. */
    @Test
    public void focusGainRestoresTheVolumeAndKeepsAUserPause() throws Exception {
        play(1);
        AudioManager am = (AudioManager) MediaHost.app().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        // A duckable loss lowers the left volume to DUCK_VOLUME instead of pausing.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(PlaybackService.DUCK_VOLUME, player().getLeftVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, player().getLeftVolume(), 0f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The user pauses after the focus has resumed play; the later duck and gain must leave the
        // player paused.
        send(PlaybackService.ACTION_PAUSE);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.PAUSED, player().getState());
    }

    /**
     * STOP (also to a fresh service that has built no notification), headphones unplugged and the
     * service's end each release the player and notification 1.
     */
    @Test
    public void stopNoisyAndDestroyReleaseThePlayerAndNotification() throws Exception {
        NotificationManager nm = (NotificationManager) MediaHost.app()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // STOP sent to a service that has built no notification yet.
        send(PlaybackService.ACTION_STOP);
        play(0);
        assertNotNull(shadowOf(nm).getNotification(1));
        send(PlaybackService.ACTION_STOP);
        assertNull(PlaybackService.mPlayer);
        assertNull(shadowOf(nm).getNotification(1));

        play(0);
        // Unplugged headphones arrive as ACTION_AUDIO_BECOMING_NOISY, which is handled on the main
        // looper.
        MediaHost.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PlaybackService.mPlayer);
        assertNull(shadowOf(nm).getNotification(1));

        play(0);
        // Kept because mPlayer is null once the service lets go of it.
        MediaPlayer player = PlaybackService.mPlayer;
        // tearDown destroys the service; the player's END state shows it was released.
        host.tearDown();
        assertEquals(State.END, shadowOf(player).getState());
        assertNull(shadowOf(nm).getNotification(1));
    }

    /** The system destroys the playing service; the one started after it in the same process plays. */
    @Test
    public void aServiceStartedAfterTheSystemDestroyedOnePlays() throws Exception {
        // A service built and driven outside host, so it can be destroyed while it plays, as the
        // system would.
        ServiceController<PlaybackService> first = Robolectric.buildService(PlaybackService.class).create();
        first.get().onStartCommand(new Intent(MediaHost.app(), PlaybackService.class)
                .setAction(PlaybackService.ACTION_PLAY), 0, 1);
        // From here on, player calls made in a wrong state behave as on a device, for both the
        // destroy and the next play.
        player().setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        first.destroy();
        play(1);
        assertPlaying(1);
    }

    /**
     * commit is synchronous, so the service reads this position when PLAY arrives.
     */
    private void play(int position) {
        prefs().edit().putInt("_player_selected_song_position", position).commit();
        send(PlaybackService.ACTION_PLAY);
    }

    private void send(String action) {
        host.start(new Intent(MediaHost.app(), PlaybackService.class).setAction(action));
    }

    private void assertPlaying(int position) throws Exception {
        // Turns the position into the path the track list stores for it.
        String path = songs.getJSONObject(position).getString("_track_song_path");
        assertEquals(DataSource.toDataSource(path), player().getDataSource());
        assertEquals(State.STARTED, player().getState());
    }

    private static ShadowMediaPlayer player() {
        return shadowOf(PlaybackService.mPlayer);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MediaHost.app());
    }
}
