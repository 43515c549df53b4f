/*
 * Walks HomeActivity and SelectedAlbumListActivity as a user does. It taps rows of the track, song
 * and album tabs, then uses the mini player's play, next, previous and open controls and the
 * notification's close button. Taps only queue intents, so each check reads the queued service
 * action with sentAction, or reads the started activity. host.deliver then hands the intent to
 * PlaybackService, whose static mPlayer the assertions inspect. The package-private static helpers
 * and MUSIC are also used by MainPlayerActivityTest. The sample library holds eight songs in a
 * fixed order, which the row indexes and file names below follow.
 */
package com.telteza.ntmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telteza.ntmp.MediaHost;
import com.telteza.ntmp.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs 5 and 6: tapping a song starts playback, and the mini player drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJourneyTest {

    /**
     * Folder the sample library's songs live in; assertPlaying joins it with a file name to
     * compare against the player's data source.
     */
    static final String MUSIC = "/storage/emulated/0/Music/";
    private final MediaHost host = new MediaHost();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        MediaHost.setUpLibrary();
        // The static index survives between tests, so it is reset before each one.
        PlaybackService.currentSongIndex = 0;
        prefs = PreferenceManager.getDefaultSharedPreferences(MediaHost.app());
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** Starts HomeActivity and lays out its tabs. */
    static HomeActivity startHome() {
        // setup runs create, start and resume in that order.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    static void idle() {
        // Advances the main looper's clock by 500 ms, running tasks already posted and those
        // delayed up to then, such as pager scrolls and list layouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Shows the tab at page and taps a row of its RecyclerView listId. */
    static void tapRow(Activity activity, int page, int listId, int row) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        // The new page is laid out only once the looper runs.
        idle();
        tap(activity, listId, row);
    }

    /** Scrolls the row of the RecyclerView listId into view and taps it. */
    static void tap(Activity activity, int listId, int row) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView binds only rows that are laid out, so a row off screen has no view holder
        // until it is scrolled to and a layout runs; without this the lookup below gives null.
        list.scrollToPosition(row);
        idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    static void assertPlaying(String file) {
        // The shadow player records the path it was given, so this checks which song was loaded as
        // well as that it plays.
        assertEquals(DataSource.toDataSource(MUSIC + file), shadowOf(PlaybackService.mPlayer).getDataSource());
        assertTrue(PlaybackService.mPlayer.isPlaying());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String sentAction() {
        // peek leaves the intent queued for the following host.deliver.
        Intent sent = shadowOf(MediaHost.app()).peekNextStartedService();
        // Fails the test if the queued intent is meant for another component.
        assertEquals(PlaybackService.class.getName(), sent.getComponent().getClassName());
        return sent.getAction();
    }

    @Test
    public void tappingTrackOrSongRowPlaysItAndShowsIt() {
        HomeActivity home = startHome();
        // No song has been chosen yet, so the mini player is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.lrBelowPlayer).getVisibility());

        tapRow(home, 3, R.id.rvTrack, 1);
        // A track tap makes the track tab's stored list the player's list, as the same JSON
        // string, and stores the tapped row as the position.
        assertEquals(prefs.getString("_track_data_store", null), prefs.getString("_player_selected_song_list", null));
        assertEquals(1, prefs.getInt("_player_selected_song_position", -1));
        assertEquals(PlaybackService.ACTION_PLAY, sentAction());
        host.deliver();

        assertPlaying("blue_tunnel.mp3");
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates notification 1's small view into a throwaway parent so its text can be read
        // like that of any view.
        View shown = shadowOf(nm).getNotification(1).contentView.apply(MediaHost.app(), new FrameLayout(MediaHost.app()));
        assertEquals("Blue Tunnel", ((TextView) shown.findViewById(R.id.tv_track)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lrBelowPlayer).getVisibility());
        assertEquals("Blue Tunnel", text(home, R.id.textTrackName_below_player));
        assertEquals("Night Roads", text(home, R.id.textTrackTitle_below_player));

        // Page 4 is the song tab; its row 3 is Kite Season, and the player's list switches to the
        // song tab's store.
        tapRow(home, 4, R.id.rvSong, 3);
        assertEquals(prefs.getString("_songs_data_store", null), prefs.getString("_player_selected_song_list", null));
        assertEquals(3, prefs.getInt("_player_selected_song_position", -1));
        assertEquals(PlaybackService.ACTION_PLAY, sentAction());
        host.deliver();
        assertPlaying("kite_season.mp3");
        assertEquals("Kite Season", text(home, R.id.textTrackName_below_player));
    }

    @Test
    public void miniPlayerTogglesSkipsRewindsAndOpensPlayer() {
        HomeActivity home = startHome();
        tapRow(home, 3, R.id.rvTrack, 1);
        host.deliver();

        // The play button toggles: first a PAUSE, then a PLAY that resumes the same song.
        home.findViewById(R.id.ib_play_below_player).performClick();
        assertEquals(PlaybackService.ACTION_PAUSE, sentAction());
        host.deliver();
        assertFalse(PlaybackService.mPlayer.isPlaying());
        // Pausing keeps the mini player shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.lrBelowPlayer).getVisibility());
        home.findViewById(R.id.ib_play_below_player).performClick();
        assertEquals(PlaybackService.ACTION_PLAY, sentAction());
        host.deliver();
        assertPlaying("blue_tunnel.mp3");

        home.findViewById(R.id.ib_next_below_player).performClick();
        host.deliver();
        assertPlaying("golden_hour.mp3");
        assertEquals("Golden Hour", text(home, R.id.textTrackName_below_player));
        home.findViewById(R.id.ib_previous_below_player).performClick();
        host.deliver();
        assertPlaying("blue_tunnel.mp3");
        assertEquals("Blue Tunnel", text(home, R.id.textTrackName_below_player));

        // Clicking the bar starts MainPlayerActivity, the path MainPlayerActivityTest's setUp
        // depends on.
        home.findViewById(R.id.lrBelowPlayer).performClick();
        assertEquals(MainPlayerActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumMiniPlayerMovesWithinTheAlbum() {
        HomeActivity home = startHome();
        // Row 1 of the album list opens SelectedAlbumListActivity, built here from the intent it
        // was started with.
        tap(home, R.id.rvAlbum, 1);
        SelectedAlbumListActivity album = Robolectric.buildActivity(SelectedAlbumListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // Row 1 of that album is Blue Tunnel, and the album's next song is Last Exit rather than
        // the library's Golden Hour.
        tap(album, R.id.rvPlaylist, 1);
        host.deliver();
        assertPlaying("blue_tunnel.mp3");

        album.findViewById(R.id.ib_next_below_player).performClick();
        host.deliver();
        assertPlaying("last_exit.mp3");
        assertEquals("Last Exit", text(album, R.id.textTrackName_below_player));
        album.findViewById(R.id.ib_previous_below_player).performClick();
        host.deliver();
        assertPlaying("blue_tunnel.mp3");

        // Home's mini player keeps to the album's songs too.
        for (String file : new String[]{"last_exit.mp3", "slow_traffic.mp3"}) {
            // Home's next button also follows the album's list: Last Exit, then Slow Traffic, and
            // previous goes back to Last Exit.
            home.findViewById(R.id.ib_next_below_player).performClick();
            host.deliver();
            assertPlaying(file);
        }
        home.findViewById(R.id.ib_previous_below_player).performClick();
        host.deliver();
        assertPlaying("last_exit.mp3");
        assertEquals("Last Exit", text(home, R.id.textTrackName_below_player));

        album.findViewById(R.id.lrBelowPlayer).performClick();
        assertEquals(MainPlayerActivity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListsWorkAgainAfterASongFromAnAlbumClearedThePrefs() {
        // The controller is kept so home can be stopped while the album screen runs and then
        // restarted, as on returning to it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        tap(home, R.id.rvAlbum, 1);
        controller.pause().stop();
        ActivityController<SelectedAlbumListActivity> album = Robolectric.buildActivity(
                SelectedAlbumListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        tap(album.get(), R.id.rvPlaylist, 1);
        host.deliver();
        assertPlaying("blue_tunnel.mp3");
        album.pause().stop();
        controller.restart().resume();
        idle();

        // Back on home after a song played from the album, the track tab (page 3) and the song tab
        // (page 4) must each still list all eight songs.
        for (int page : new int[]{3, 4}) {
            ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(page);
            idle();
            RecyclerView list = home.findViewById(page == 3 ? R.id.rvTrack : R.id.rvSong);
            assertEquals(8, list.getAdapter().getItemCount());
        }
        GridView grid = home.findViewById(R.id.gridview);
        // The album grid must still open the album screen.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(SelectedAlbumListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits, as a user would, until Picasso has answered the art loads of both views of the shown
     * notification. It answers on its own threads, and each answer adds an image action to a view.
     */
    private static void awaitArt(Notification shown) throws InterruptedException {
        // Baseline sizes, taken before any art arrives.
        int small = size(shown.contentView);
        int big = size(shown.bigContentView);
        // Stops once both views have grown, or after 500 passes of about 10 ms each, roughly five
        // seconds; the sleep gives Picasso's threads time to answer, and the idle runs what they
        // posted to the main looper.
        for (int i = 0; i < 500 && (size(shown.contentView) == small || size(shown.bigContentView) == big); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static int size(RemoteViews views) {
        // The parcelled size of a RemoteViews grows with each action added, so comparing sizes
        // tells whether an image action has arrived.
        Parcel parcel = Parcel.obtain();
        views.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        // Returns the parcel to the shared pool; it must not be used after this.
        parcel.recycle();
        return size;
    }

    @Test
    public void notificationCrossStopsPlaybackAndTheNotificationStaysGone() throws InterruptedException {
        HomeActivity home = startHome();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs twice with two different songs, so a fresh play after the cross must be closable
        // again.
        for (int row : new int[]{1, 2}) {
            tapRow(home, 3, R.id.rvTrack, row);
            host.deliver();
            // The cross is pressed only after both views have their art, so the checks below come
            // after the image updates too.
            awaitArt(shadowOf(nm).getNotification(1));
            View shown = shadowOf(nm).getNotification(1).contentView.apply(MediaHost.app(), new FrameLayout(MediaHost.app()));
            // Clicking the cross in the inflated view queues the stop that deliver then hands to
            // the service.
            shown.findViewById(R.id.iv_cross).performClick();
            host.deliver();
            // Idling lets any posted work run, so the checks show the notification is still gone
            // after it.
            idle();

            assertNull(PlaybackService.mPlayer);
            assertNull(shadowOf(nm).getNotification(1));
            // The mini player's play toggle shows the stopped state.
            assertFalse(((CompoundButton) home.findViewById(R.id.ib_play_below_player)).isChecked());
        }
    }

    @Test
    public void miniPlayerStaysOnLastAndFirstSong() {
        HomeActivity home = startHome();
        // Row 7 is the last of eight, Slow Traffic; next keeps it rather than wrapping to the
        // first song.
        tapRow(home, 3, R.id.rvTrack, 7);
        host.deliver();
        home.findViewById(R.id.ib_next_below_player).performClick();
        host.deliver();
        assertPlaying("slow_traffic.mp3");
        assertEquals("Slow Traffic", text(home, R.id.textTrackName_below_player));

        // Already on the track tab, so a plain tap reaches row 0.
        tap(home, R.id.rvTrack, 0);
        host.deliver();
        home.findViewById(R.id.ib_previous_below_player).performClick();
        // Previous on row 0 keeps the stored position at 0, checked before deliver runs.
        assertEquals(0, prefs.getInt("_player_selected_song_position", -1));
        host.deliver();
        assertPlaying("amber_lamps.mp3");
        assertEquals("Amber Lamps", text(home, R.id.textTrackName_below_player));
    }
}
