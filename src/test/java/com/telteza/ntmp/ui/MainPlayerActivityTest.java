/*
 * Drives MainPlayerActivity the way a user reaches it. Each test first plays the track tab's
 * second song from HomeActivity, then follows the mini player's click to the started player
 * screen, and then works its controls, dialogs and pager. Clicks only queue service intents in the
 * shadow application. So each step that should reach PlaybackService asserts the queued action and
 * calls host.deliver to run it, before checking the static PlaybackService.mPlayer and the
 * screen's labels. Progress is fed by sending the service's broadcast directly, and the shared
 * helpers text, assertPlaying and idle come from PlaybackJourneyTest.
 */
package com.telteza.ntmp.ui;

import static com.telteza.ntmp.ui.PlaybackJourneyTest.assertPlaying;
import static com.telteza.ntmp.ui.PlaybackJourneyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.telteza.ntmp.MediaHost;
import com.telteza.ntmp.R;
import com.telteza.ntmp.others.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 7 to 10: the full player screen, its volume and playlist dialogs and the ringtone action.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPlayerActivityTest {

    /**
     * Absolute path that the ringtone test matches against the MediaStore DATA column; Blue Tunnel
     * is index 1 of the eight-song library, the song setUp plays.
     */
    private static final String BLUE_TUNNEL = PlaybackJourneyTest.MUSIC + "blue_tunnel.mp3";
    /**
     * Starts and delivers service intents; tearDown releases what it started, so one test's
     * service and player do not carry into the next.
     */
    private final MediaHost host = new MediaHost();
    private SharedPreferences prefs;
    /**
     * Kept so the lifecycle test can pause, stop, restart and resume this same player screen.
     */
    private ActivityController<MainPlayerActivity> controller;
    private MainPlayerActivity player;

    /** Plays the track tab's second song (Blue Tunnel, 4:00) and opens the player from the bar. */
    @Before
    public void setUp() {
        MediaHost.setUpLibrary();
        // currentSongIndex is static and so outlives each test; resetting it makes the starting
        // position independent of the test before.
        PlaybackService.currentSongIndex = 0;
        prefs = PreferenceManager.getDefaultSharedPreferences(MediaHost.app());
        HomeActivity home = PlaybackJourneyTest.startHome();
        // Page 3 is the track tab and row 1 is Blue Tunnel, so the player opens on position 2 of
        // 8.
        PlaybackJourneyTest.tapRow(home, 3, R.id.rvTrack, 1);
        host.deliver();
        home.findViewById(R.id.lrBelowPlayer).performClick();
        // The mini player's click only records the intent; building the activity from
        // getNextStartedActivity launches MainPlayerActivity with exactly what HomeActivity sent.
        controller = Robolectric.buildActivity(MainPlayerActivity.class, shadowOf(home).getNextStartedActivity())
                .setup();
        player = controller.get();
        // Lets the pager and its pages lay out before any test reads their labels.
        PlaybackJourneyTest.idle();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** Pauses through the player's button, so the service's updater sends no progress of its own. */
    private void pause() {
        player.findViewById(R.id.ib_play_below_player).performClick();
        // peek leaves the intent queued, so the following deliver can still hand it to the
        // service.
        assertEquals(PlaybackService.ACTION_PAUSE, shadowOf(MediaHost.app()).peekNextStartedService().getAction());
        host.deliver();
        assertFalse(PlaybackService.mPlayer.isPlaying());
    }

    /** The progress broadcast the service sends, here for Blue Tunnel (4:00). */
    private void broadcast(long playtime) {
        // 240000 ms is 4:00, Blue Tunnel's length; playtime is in milliseconds too.
        player.sendBroadcast(new Intent(PlaybackService.BROADCAST_ACTION).putExtra("playtime", playtime)
                .putExtra("total_time", 240000));
        // The receiver runs on the main looper, so idling is what applies the broadcast before the
        // caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SeekBar bar() {
        return player.findViewById(R.id.sb_progress_playerscr);
    }

    @Test
    public void showsSongFollowsProgressAndPlaysChosenPage() {
        assertEquals("Blue Tunnel", text(player, R.id.tvSongTitle));
        assertEquals("Night Roads", text(player, R.id.tvSongAblum));
        // The position label is one-based: index 1 shows as 2.
        assertEquals("2", text(player, R.id.tvCurrentPosition));
        assertEquals(" / 8", text(player, R.id.tvTotalSongNumber));

        pause();
        // 60000 of 240000 ms is a quarter, so the bar, read here as a percentage, shows 25.
        broadcast(60000);
        assertEquals("1:00", text(player, R.id.tvCountTimerPlayer));
        assertEquals("4:00", text(player, R.id.tvTotalTime));
        assertEquals(25, bar().getProgress());

        ((ViewPager) player.findViewById(R.id.pagerplayer)).setCurrentItem(3);
        // Settling the pager on page 3 stores 3 as the selected position and queues a PLAY, with
        // no tap on a play button.
        assertEquals(3, prefs.getInt("_player_selected_song_position", -1));
        assertEquals(PlaybackService.ACTION_PLAY, shadowOf(MediaHost.app()).peekNextStartedService().getAction());
        host.deliver();
        assertPlaying("kite_season.mp3");
        assertEquals("Kite Season", text(player, R.id.tvSongTitle));
        // Kite Season is index 3, shown as 4.
        assertEquals("4", text(player, R.id.tvCurrentPosition));
    }

    @Test
    public void returningToPlayerSendsNothingAndASwipeSendsOnePlay() {
        pause();
        for (int i = 0; i < 2; i++) {
            // Two full stop and restart cycles on a paused player; the null peek after them shows
            // none of the lifecycle callbacks queued a service start.
            controller.pause().stop().restart().resume();
        }
        assertNull(shadowOf(MediaHost.app()).peekNextStartedService());

        ((ViewPager) player.findViewById(R.id.pagerplayer)).setCurrentItem(3);
        // get, unlike peek, takes the intent off the queue, so the following null peek proves the
        // swipe queued exactly one PLAY.
        assertEquals(PlaybackService.ACTION_PLAY, shadowOf(MediaHost.app()).getNextStartedService().getAction());
        assertNull(shadowOf(MediaHost.app()).peekNextStartedService());
    }

    @Test
    public void oddPlaytimeLeavesBarAndUserMoveSeeksPlayer() {
        pause();
        // 90001 ms still shows as 1:30 on the label, while the bar keeps the 0 it has had since
        // setUp.
        broadcast(90001);
        assertEquals("1:30", text(player, R.id.tvCountTimerPlayer));
        assertEquals(0, bar().getProgress());

        // A key press is a change made by the user, unlike the broadcast; DPAD_RIGHT moves the bar
        // forward by its key step.
        bar().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar().getProgress() > 0);
        // The seek target is the bar's progress turned back into milliseconds of the 240000 ms
        // song by Utils.progressToTimer.
        assertEquals(Utils.progressToTimer(bar().getProgress(), 240000), PlaybackService.mPlayer.getCurrentPosition());
    }

    @Test
    public void nextAndPreviousMovePagerAndLabels() {
        ViewPager pager = player.findViewById(R.id.pagerplayer);
        // Next from index 1 goes to index 2; the pager follows to page 2 and the labels to Golden
        // Hour and 3.
        player.findViewById(R.id.ib_next_below_player).performClick();
        host.deliver();
        assertPlaying("golden_hour.mp3");
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Golden Hour", text(player, R.id.tvSongTitle));
        assertEquals("3", text(player, R.id.tvCurrentPosition));

        player.findViewById(R.id.ib_previous_below_player).performClick();
        host.deliver();
        assertPlaying("blue_tunnel.mp3");
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Blue Tunnel", text(player, R.id.tvSongTitle));
    }

    @Test
    public void volumeDialogTouchSetsMusicVolume() {
        player.findViewById(R.id.tvVoluemSet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The knob has no size until a layout pass, and the touch below is placed from its height.
        PlaybackJourneyTest.idle();
        View knob = dialog.findViewById(R.id.circularSeekBar1);
        assertTrue(knob.getWidth() > 0);

        // A touch at the left edge is three quarters round the circle from the top.
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, knob.getHeight() / 2f, 0));
        AudioManager am = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // For a stream maximum of 15, for example, this is round(11.25), which is 11; the dialog's
        // label must show the same number.
        int expected = Math.round(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75f);
        assertEquals(expected, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("" + expected, ((TextView) dialog.findViewById(R.id.tvProgressShow)).getText().toString());
    }

    @Test
    public void playlistDialogListsSongsAndPlaysTappedOne() {
        player.findViewById(R.id.tvPlaylist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PlaybackJourneyTest.idle();
        ListView list = dialog.findViewById(R.id.listItem);
        // All eight library songs are listed, and child 2 is Golden Hour, so the rows keep the
        // library order.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Golden Hour", ((TextView) list.getChildAt(2).findViewById(R.id.textTrackTitle)).getText().toString());

        // Tapping row 4 closes the dialog, stores 4 as the selected position and queues a PLAY,
        // which deliver turns into Last Exit.
        list.performItemClick(list.getChildAt(4), 4, 0);
        assertFalse(dialog.isShowing());
        assertEquals(4, prefs.getInt("_player_selected_song_position", -1));
        assertEquals(PlaybackService.ACTION_PLAY, shadowOf(MediaHost.app()).peekNextStartedService().getAction());
        host.deliver();
        assertPlaying("last_exit.mp3");
    }

    @Test
    public void setAsRingtoneInsertsSongAndMakesItDefault() {
        player.findViewById(R.id.tvSetRingTone).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms; idling lets the insert and the default-ringtone change
        // finish before the query.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Looks for Blue Tunnel's row by its path with the ringtone flag set; moveToFirst fails
        // the test if no such row exists.
        Cursor row = player.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.IS_RINGTONE + " = 1 AND "
                        + MediaStore.Audio.Media.DATA + " = ?", new String[]{BLUE_TUNNEL}, null);
        assertTrue(row.moveToFirst());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE);
        // The system's default ringtone must be a MediaStore URI whose id is that same row's id.
        assertEquals(MediaStore.AUTHORITY, ringtone.getAuthority());
        assertEquals(row.getLong(0), ContentUris.parseId(ringtone));
        row.close();
    }
}
