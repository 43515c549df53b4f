/*
 * Builds HomeActivity over the sample library MediaHost registers. It checks each tab's rows, the
 * SelectedAlbumListActivity that a tapped album, artist or genre starts, the drawer's share and
 * rate items, empty or broken data, the artist art fallback, and callback cleanup on destroy.
 * Helpers keep the activity in the home field: startHome builds it, rows and open select a tab,
 * tap clicks the nearest clickable view around a text, and started builds the screen from the last
 * intent home started. The main looper is idled after each step, since layout, tab changes and
 * clicks all finish on it.
 */
package com.telteza.ntmp.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telteza.ntmp.MediaHost;
import com.telteza.ntmp.R;
import com.telteza.ntmp.fragment.album.AlbumAdapter;
import com.telteza.ntmp.fragment.artist.ArtistAdapter;
import com.telteza.ntmp.fragment.artist.ArtistAdapter_;
import com.telteza.ntmp.fragment.genre.GenersAdapter_;
import com.telteza.ntmp.fragment.genre.GenreAdapter;
import com.telteza.ntmp.fragment.track.TrackAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Home screen: the library tabs, opening an album, artist or genre, and the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HomeActivityTest {
    /**
     * The store-app link, which Rate Us is expected to open once an app resolves it.
     */
    private static final String MARKET = "market://details?id=com.example.musicapp";
    /**
     * The web link: shared in the share text, and opened by Rate Us when the store link resolves
     * to nothing.
     */
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.example.musicapp";
    /**
     * The sample library's eight songs in alphabetical order; both the track tab and the song tab
     * are expected to list them this way.
     */
    private static final List<String> TITLES = asList("Amber Lamps", "Blue Tunnel", "Golden Hour",
            "Kite Season", "Last Exit", "Open Window", "Paper Boats", "Slow Traffic");

    private final MediaHost host = new MediaHost();
    /**
     * Set by startHome and read by every helper that finds views or started intents.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Every test needs the provider registered before HomeActivity queries it.
        MediaHost.setUpLibrary();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    @Test
    public void homeListsLibraryInFiveTabs() {
        startHome();
        TabLayout tabs = home.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        // The tab labels are expected in lower case, in this order.
        assertEquals(asList("album", "artist", "genre", "track", "song"), names);
        // Each call selects a tab, so the later calls read lists that have only just been shown.
        assertEquals(asList("Morning Light", "Night Roads"), rows(0, R.id.rvAlbum, R.id.textTitle));
        assertEquals(asList("Ana Ray", "Ben Cole", "Cleo Marsh"),
                rows(1, R.id.rvArtist, R.id.textName_artist));
        assertEquals(asList("Jazz", "Pop"), rows(2, R.id.rvGenre, R.id.tvGenreName));
        assertEquals(TITLES, rows(3, R.id.rvTrack, R.id.textTrackTitle));
        assertEquals(TITLES, rows(4, R.id.rvSong, R.id.textTrackTitle));
    }

    @Test
    public void albumRowOpensItsSongs() {
        SelectedAlbumListActivity list = open(0, R.id.rvAlbum, "Night Roads");
        assertEquals("Night Roads", text(list, R.id.textAlbumTitle));
        assertEquals(asList("Amber Lamps", "Blue Tunnel", "Last Exit", "Slow Traffic"), songs(list));
    }

    @Test
    public void artistRowOpensItsSongs() {
        SelectedAlbumListActivity list = open(1, R.id.rvArtist, "Ben Cole");
        // The artist title takes the form "name Track ( count )", here with Ben Cole's 2 songs,
        // and the separate count view is hidden.
        assertEquals("Ben Cole Track ( 2 )", text(list, R.id.textAlbumTitle));
        assertEquals(View.GONE, list.findViewById(R.id.textNumberofTrack).getVisibility());
        assertEquals(asList("Kite Season", "Last Exit"), songs(list));
    }

    @Test
    public void genreRowOpensItsSongs() {
        SelectedAlbumListActivity list = open(2, R.id.rvGenre, "Pop");
        assertEquals("Pop", text(list, R.id.textAlbumTitle));
        assertEquals(asList("Golden Hour", "Kite Season", "Open Window", "Paper Boats"), songs(list));
    }

    @Test
    public void menuButtonOpensDrawerAndShareSendsStoreLink() {
        startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View nav = home.findViewById(R.id.nav_view);
        home.findViewById(R.id.ibMenuOpen).performClick();
        // The drawer moves only while it is drawn, so frames is needed before isDrawerOpen turns
        // true.
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Only visible, non-empty texts are collected, so these are the menu item labels in order.
        assertEquals(asList("Share App", "Rate Us", "Our Apps", "Facebook", "Settings"),
                texts(nav, new ArrayList<>()));

        tap(nav, "Share App");
        frames();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(WEB));
        // Choosing Share App also closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void rateOpensStoreAppOrElseWebLink() {
        startHome();
        View nav = home.findViewById(R.id.nav_view);
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so only links made resolvable below can open.
        shadowOf(MediaHost.app()).checkActivities(true);
        // Only the web link resolves here, so Rate Us must fall back to it.
        handles(WEB);
        tap(nav, "Rate Us");
        assertEquals(Uri.parse(WEB), shadowOf(home).getNextStartedActivity().getData());

        // Once the store link resolves as well, Rate Us opens it instead of the web link.
        handles(MARKET);
        tap(nav, "Rate Us");
        assertEquals(Uri.parse(MARKET), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void albumGridCellOpensItsSongs() {
        startHome();
        GridView grid = home.findViewById(R.id.gridview);
        // Position 1 of the grid is the second album, Night Roads, as in the list tab.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        SelectedAlbumListActivity list = started();
        assertEquals("Night Roads", text(list, R.id.textAlbumTitle));
        assertEquals(asList("Amber Lamps", "Blue Tunnel", "Last Exit", "Slow Traffic"), songs(list));
    }

    @Test
    public void emptyLibraryStoresEmptyListsAndShowsNoRows() {
        // Deleting every audio row before start makes the library scan find nothing.
        MediaHost.app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        startHome();
        for (String key : asList("_album_data_store", "_artist_data_store", "_geners_data_store",
                "_track_data_store", "_songs_data_store")) {
            // The key is passed as the failure message, so a failing store is named; each must
            // hold "[]" rather than null.
            assertEquals(key, "[]", PreferenceManager.getDefaultSharedPreferences(home).getString(key, null));
        }
        assertEquals(asList(), rows(0, R.id.rvAlbum, R.id.textTitle));
        assertEquals(0, ((GridView) home.findViewById(R.id.gridview)).getCount());
        assertEquals(asList(), rows(1, R.id.rvArtist, R.id.textName_artist));
        assertEquals(asList(), rows(2, R.id.rvGenre, R.id.tvGenreName));
        assertEquals(asList(), rows(3, R.id.rvTrack, R.id.textTrackTitle));
        assertEquals(asList(), rows(4, R.id.rvSong, R.id.textTrackTitle));
    }

    @Test
    public void listsOfMissingOrBrokenDataShowNoRows() {
        startHome();
        // Both null and text that is not JSON must give adapters with zero rows, without throwing.
        for (String data : asList(null, "not a list")) {
            assertEquals(0, new GenreAdapter(home, data, new ArrayList<>()).getItemCount());
            assertEquals(0, new GenersAdapter_(home, data).getCount());
            assertEquals(0, new ArtistAdapter_(home, data).getCount());
            assertEquals(0, new AlbumAdapter(home, data, new ArrayList<>()).getItemCount());
            assertEquals(0, new ArtistAdapter(home, data, new ArrayList<>()).getItemCount());
            assertEquals(0, new TrackAdapter(home, data, new ArrayList<>()).getItemCount());
        }
    }

    @Test
    public void artistCellsEachGetTheFallbackPictureWhenTheirArtFails() throws InterruptedException {
        startHome();
        // Reads the artist list that startHome's scan stored, so the cells match the library.
        ArtistAdapter_ adapter = new ArtistAdapter_(home,
                PreferenceManager.getDefaultSharedPreferences(home).getString("_artist_data_store", null));
        ImageView first = adapter.getView(0, null, new FrameLayout(home)).findViewById(R.id.picture_artist);
        ImageView second = adapter.getView(1, null, new FrameLayout(home)).findViewById(R.id.picture_artist);
        // The art loads off the main thread, so each pass sleeps 10 ms of real time and then idles
        // the looper for results; the loop ends when both cells have a picture, or after about 5
        // seconds.
        for (int i = 0; i < 500 && (first.getDrawable() == null || second.getDrawable() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull(first.getDrawable());
        assertNotNull(second.getDrawable());
    }

    @Test
    public void destroyedHomeTakesNoMorePlaybackCallbacks() {
        // setup runs create, start and resume; the assertion then shows that the activity put
        // itself in the static receiver field.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(controller.get(), HomeActivity.mOnResultReceiver);
        // After destroy, both static fields must be null, so playback callbacks cannot reach the
        // destroyed activity.
        controller.pause().stop().destroy();
        assertNull(HomeActivity.mOnResultReceiver);
        assertNull(HomeActivity.mOnPrepareListener);
    }

    private void startHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the tabs and lists finish their first layout before any test reads them.
        idle();
    }

    /**
     * Lets time pass and draws frames, as the display does. Robolectric lays out but draws
     * nothing, and the drawer slides only as it is drawn.
     */
    private void frames() {
        // A 1 by 1 bitmap is enough, since only the draw calls matter and not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 30 steps of 20 ms each give 600 ms of drawn frames for the drawer to slide.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home.getWindow().getDecorView().draw(canvas);
        }
        idle();
    }

    private static void idle() {
        // 500 ms of main-looper time covers the layout and click work the screens post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Selects the tab and returns the text of each row of its list. */
    private List<String> rows(int tab, int listId, int textId) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        // A new tab's list lays out on the looper, so its rows exist only after idling.
        idle();
        return rowTexts(home.findViewById(listId), textId);
    }

    private static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read; the tall screen qualifier gives every sample row room
        // to lay out.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps the row showing the name on the tab and builds the screen it starts. */
    private SelectedAlbumListActivity open(int tab, int listId, String name) {
        startHome();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        // Taps by shown text, so the test does not depend on the row's position.
        tap(home.findViewById(listId), name);
        return started();
    }

    private SelectedAlbumListActivity started() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails clearly if the tap started any other screen.
        assertEquals(SelectedAlbumListActivity.class.getName(), intent.getComponent().getClassName());
        SelectedAlbumListActivity list = Robolectric.buildActivity(SelectedAlbumListActivity.class, intent)
                .setup().get();
        // Lets the new screen's list lay out its rows before songs reads them.
        idle();
        return list;
    }

    private static List<String> songs(SelectedAlbumListActivity list) {
        // Song rows in this screen use a different text id from the home tabs.
        return rowTexts(list.findViewById(R.id.rvPlaylist), R.id.textName_album_list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Collects the shown texts under the view, in order. */
    private static List<String> texts(View view, List<String> out) {
        // Hidden and empty text views are skipped; a TextView is never searched further for
        // children.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Clicks the clickable view that holds the text, as a tap on it would. */
    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only the first match is used, so the text must single out the intended row or item.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // Climbs from the matched text to the first clickable ancestor, the view that holds the
        // click listener.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the click's posted work, and any activity start it makes, finish before the caller
        // reads the result.
        idle();
    }

    /** Makes the VIEW intent for the link resolvable, as an installed app handling it would. */
    private static void handles(String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "com.example.viewer.ViewActivity";
        shadowOf(MediaHost.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }
}
