/*
 * Drives the main screens of both apps through their ad slots. One test walks the home, album
 * list, player, tips list and tip detail screens while every ad fails. The other installs
 * ShadowFilledAd so that Audience Network ads fill, and the row counts then include ad rows. The
 * start helper builds each screen, runs the main looper for a second so the posted ad reports
 * arrive, and checks that nothing stays queued and the screen did not finish.
 */
package com.telteza.ntmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.telteza.easytoapplypancard.Activities.EarnTipsDetailsActivity;
import com.telteza.easytoapplypancard.Activities.EarnTipsListActivity;
import com.telteza.ntmp.fragment.album.AlbumAdapter;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.MainPlayerActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Ad slots: no ad ever fills, and every screen keeps working once the failures are reported; where
 * an Audience Network ad fills, it joins its list.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {
    /**
     * Each test gets its own host; tearDown destroys its services and clears the static player
     * fields, so no state leaks into the next test.
     */
    private final MediaHost host = new MediaHost();

    @Before
    public void setUp() {
        // The screens read their lists from the media provider, so the library must be registered
        // before any activity starts.
        MediaHost.setUpLibrary();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    @Test
    public void everyScreenKeepsItsContentWhenNoAdFills() {
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView albums = home.findViewById(R.id.rvAlbum);
        // With no ad filling, row 1 is the second album rather than an ad row.
        assertEquals("Night Roads", text(albums.getChildAt(1).findViewById(R.id.textTitle)));

        albums.getChildAt(1).performClick();
        // The click only records the intent; passing it to start builds the next screen with its
        // extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        SelectedAlbumListActivity list = start(SelectedAlbumListActivity.class, intent);
        assertEquals("Night Roads", text(list.findViewById(R.id.textAlbumTitle)));
        // Four children means the album's songs alone, with no ad rows mixed in.
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.rvPlaylist)).getChildCount());

        MainPlayerActivity player = start(MainPlayerActivity.class, null);
        assertEquals("Amber Lamps", text(player.findViewById(R.id.tvSongTitle)));

        EarnTipsListActivity tips = start(EarnTipsListActivity.class, null);
        // The tips screens belong to the other app package, so their ids come from that package's
        // R class.
        RecyclerView tipRows = tips.findViewById(com.telteza.easytoapplypancard.R.id.recyclerView);
        assertEquals("Freelance your skills",
                text(tipRows.getChildAt(0).findViewById(com.telteza.easytoapplypancard.R.id.tvName)));

        tipRows.getChildAt(0).performClick();
        intent = shadowOf(tips).getNextStartedActivity();
        EarnTipsDetailsActivity detail = start(EarnTipsDetailsActivity.class, intent);
        assertEquals("Freelance your skills",
                text(detail.findViewById(com.telteza.easytoapplypancard.R.id.tvTipsTitle)));
    }

    /**
     * Audience Network when an ad fills: the load answers onAdLoaded, on the main looper, to the
     * listener set before it, as the SDK takes the listener when the load starts; the ad then
     * counts as loaded.
     */
    @Implements(NativeAdBase.class)
    public static class ShadowFilledAd {
        /**
         * Robolectric injects the shadowed ad here so that onAdLoaded can be given the real
         * instance.
         */
        @RealObject
        private NativeAdBase ad;
        /**
         * Kept per shadow instance, so each ad reports only to its own listener.
         */
        private NativeAdListener listener;

        @Implementation
        protected void setAdListener(NativeAdListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void loadAd() {
            // Copying into a local makes the posted callback use the listener set before the load,
            // even if it is replaced before the looper runs.
            NativeAdListener loaded = listener;
            if (loaded != null) {
                // Posting rather than calling directly delays the report until the main looper
                // idles inside start.
                new Handler(Looper.getMainLooper()).post(() -> loaded.onAdLoaded(ad));
            }
        }

        @Implementation
        protected boolean isAdLoaded() {
            // Every shadowed ad reports itself loaded, whatever loadAd did.
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowFilledAd.class, instrumentedPackages = "com.facebook.ads")
    public void filledAdsJoinTheListsAndABannerRowHoldsOneBanner() {
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView albums = home.findViewById(R.id.rvAlbum);
        RecyclerView artists = home.findViewById(R.id.rvArtist);
        // These counts are above the no-fill lists seen elsewhere because the filled ad rows are
        // inserted among them.
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals(5, artists.getAdapter().getItemCount());
        // Position 2 is expected to hold a banner row in the artist list.
        assertOneBannerWhenBoundAgain(artists.getAdapter(), artists.findViewHolderForAdapterPosition(2), 2);

        albums.getChildAt(1).performClick();
        SelectedAlbumListActivity list = start(SelectedAlbumListActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView songs = list.findViewById(R.id.rvPlaylist);
        // The album's four songs, as in the no-fill test, plus the inserted ad rows make six.
        assertEquals(6, songs.getAdapter().getItemCount());
        assertOneBannerWhenBoundAgain(songs.getAdapter(), songs.findViewHolderForAdapterPosition(2), 2);

        ArrayList<Object> rows = new ArrayList<>();
        rows.add(new NativeBannerAd(home, "banner"));
        // The empty album data "[]" leaves the single banner as the only row.
        AlbumAdapter adapter = new AlbumAdapter(home, "[]", rows);
        // The albums list is passed only as the parent for inflating the row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(albums, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertOneBannerWhenBoundAgain(adapter, row, 0);
    }

    /** Binds the banner row again, as scrolling back to a recycled row does. */
    @SuppressWarnings("unchecked")
    private static void assertOneBannerWhenBoundAgain(RecyclerView.Adapter<?> adapter, RecyclerView.ViewHolder row,
            int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).onBindViewHolder(row, position);
        // The item view itself is measured, so a banner view left over from the previous bind
        // would make the count 2.
        assertEquals(1, ((ViewGroup) row.itemView).getChildCount());
    }

    /**
     * Starts the screen and runs the main looper past its ad reports (the AdMob stand-in posts
     * its no-fill at once, Audience Network its onError 500 ms after the load), checks none is
     * left, and that the screen stays open.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // One second covers both the immediate no-fill and the onError posted 500 ms after the
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A zero next task time means the queue is empty, so no report is still pending after the
        // idle.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // A screen that finished on an ad failure would fail here rather than at a later view
        // lookup.
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static String text(View view) {
        // The cast assumes the id names a TextView; any other view throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
