/*
 * Runs NTMPService's actions by handing intents straight to one service instance through
 * MediaHost, with the song list and position stored in shared preferences where the service reads
 * them. Each URL is registered with ShadowMediaPlayer so that preparing completes offline. Tests
 * idle the main looper so that prepare and completion callbacks run, then inspect the static
 * mediaPlayer's data source, state and volume.
 */
package com.telteza.ntmp.newimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.telteza.ntmp.MediaHost;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * NTMPService on a stored list of streamed songs, each on this machine only.
 */
@RunWith(RobolectricTestRunner.class)
public class NTMPServiceTest {

    /**
     * Three URLs give indexes 0 to 2; nothing is fetched, since ShadowMediaPlayer answers from the
     * media info registered for each URL.
     */
    private static final List<String> URLS = Arrays.asList(
            "http://127.0.0.1/a.mp3", "http://127.0.0.1/b.mp3", "http://127.0.0.1/c.mp3");

    private final MediaHost host = new MediaHost();

    @Before
    public void setUp() throws Exception {
        // Every test starts from the three-song list; tests that store another list replace this
        // one.
        storeList(URLS);
        // The static index survives between tests in the same JVM, so it is reset before each one.
        NTMPService.currentSongIndex = 0;
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    @Test
    public void playPreparesAndPlaysTheUrl() {
        play(1);
        // Preparing is asynchronous, so right after the play action the player has not started.
        assertEquals(State.PREPARING, player().getState());
        // Idling runs the prepared callback, which sets the source and starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(URLS.get(1)), player().getDataSource());
        assertEquals(State.STARTED, player().getState());
    }

    /** Next holds at the last song in repeat state 0 and wraps in state 2; previous holds at 0. */
    @Test
    public void nextAndPreviousStayWithinTheRepeatBounds() {
        play(2);
        // Song 2 is the last one, so in the default repeat state 0 next stays on it.
        send(NTMPService.ACTION_NEXT);
        assertSource(2);

        PrefUtils.saveIntInSP(MediaHost.app(), "PLAYER_SELECTED_REPEAT_STATE", 2);
        // Repeat state 2 wraps from index 2 to index 0.
        send(NTMPService.ACTION_NEXT);
        assertSource(0);

        // Previous at index 0 does not wrap below the first song.
        send(NTMPService.ACTION_PREV);
        assertSource(0);
    }

    @Test
    public void unplayableUrlOrNoConnectionToastsAndPlaysNothing() throws Exception {
        // This replaces the stored list with one entry, so position 0 names that URL.
        storeList(Arrays.asList("http://127.0.0.1/live"));
        play(0);
        assertEquals("This track is presently unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(NTMPService.mediaPlayer);

        storeList(URLS);
        ConnectivityManager cm = (ConnectivityManager) MediaHost.app()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the service refuses to play even though the URLs are
        // registered.
        shadowOf(cm).setActiveNetworkInfo(null);
        play(0);
        assertEquals("Net connectivity is unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(NTMPService.mediaPlayer);
    }

    /** A gain restores the volume a duck lowered, and resumes nothing the user paused since. */
    @Test
    public void focusGainRestoresTheVolumeAndKeepsAUserPause() {
        play(0);
        shadowOf(Looper.getMainLooper()).idle();
        AudioManager am = (AudioManager) MediaHost.app().getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the service's most recent focus request, so it must follow a
        // play.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duck sets the volume to exactly 0.1, since the delta allowed is zero.
        assertEquals(0.1f, player().getLeftVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, player().getLeftVolume(), 0f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss followed by a gain resumes playback, so the pause below is the user's
        // own.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        send(NTMPService.ACTION_PAUSE);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // A duck and gain after that pause must restore the volume without starting the player
        // again.
        assertEquals(State.PAUSED, player().getState());
    }

    /**
     * With both modes off the list ends after its last song; in shuffle mode completion plays a
     * song of the list, the first one too; in repeat state 1 the same song again.
     */
    @Test
    public void completionFollowsTheShuffleAndRepeatModes() {
        complete(2);
        // With both modes off, completing the last song releases the player and sets the static
        // field to null.
        assertNull(NTMPService.mediaPlayer);

        PrefUtils.saveIntInSP(MediaHost.app(), "PLAYER_SELECTED_SHUFFLE_STATE", 1);
        complete(0);
        // The shuffled pick can be any of the three URLs, so this only checks membership.
        assertTrue(URLS.stream().map(DataSource::toDataSource).anyMatch(player().getDataSource()::equals));
        assertEquals(State.STARTED, player().getState());
        DataSource first = DataSource.toDataSource(URLS.get(0));
        // Shuffle is random, so the loop completes songs until index 0 comes up; the bound of 50
        // makes a shuffle that never picks it fail the assertion instead of hanging.
        for (int i = 0; i < 50 && !first.equals(player().getDataSource()); i++) {
            player().invokeCompletionListener();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSource(0);

        PrefUtils.saveIntInSP(MediaHost.app(), "PLAYER_SELECTED_SHUFFLE_STATE", 0);
        PrefUtils.saveIntInSP(MediaHost.app(), "PLAYER_SELECTED_REPEAT_STATE", 1);
        // Repeat state 1 replays song 1 instead of moving on to song 2.
        complete(1);
        assertSource(1);
        assertEquals(State.STARTED, player().getState());
    }

    /** Plays the song at position to its end, then lets the next one prepare. */
    private void complete(int position) {
        play(position);
        // The first idle lets the song start; the completion then needs a second idle for the next
        // song to prepare.
        shadowOf(Looper.getMainLooper()).idle();
        player().invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play(int position) {
        // The service reads the position from preferences when handling ACTION_PLAY, so it is
        // saved first.
        PrefUtils.saveIntInSP(MediaHost.app(), "_player_selected_song_position", position);
        send(NTMPService.ACTION_PLAY);
    }

    private void send(String action) {
        // host.start reuses one service per class, so later actions act on the same player.
        host.start(new Intent(MediaHost.app(), NTMPService.class).setAction(action));
    }

    private static void assertSource(int position) {
        assertEquals(DataSource.toDataSource(URLS.get(position)), player().getDataSource());
    }

    private static ShadowMediaPlayer player() {
        // Throws if the service has released the player, so it is called only where a player
        // should exist.
        return shadowOf(NTMPService.mediaPlayer);
    }

    private static void storeList(List<String> urls) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < urls.size(); i++) {
            list.put(new JSONObject().put("songName", "Song " + i).put("songAuthor", "Author " + i)
                    .put("songId", String.valueOf(i)).put("songUrl", urls.get(i)).put("songDuration", "1000"));
            // Without this registration, ShadowMediaPlayer would have no duration for the URL to
            // prepare with.
            MediaHost.addMedia(urls.get(i), 1000);
        }
        // Stored under the same key that PlaybackService's list is read from.
        PrefUtils.saveStringInSP(MediaHost.app(), "_player_selected_song_list", list.toString());
    }
}
