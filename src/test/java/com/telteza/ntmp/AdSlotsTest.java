package com.telteza.ntmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteza.easytoapplypancard.Activities.EarnTipsDetailsActivity;
import com.telteza.easytoapplypancard.Activities.EarnTipsListActivity;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.MainPlayerActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ad slots: no ad ever fills, and every screen keeps working once the failures are reported. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {
    private final MediaHost host = new MediaHost();

    @Before
    public void setUp() {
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
        assertEquals("Night Roads", text(albums.getChildAt(1).findViewById(R.id.textTitle)));

        albums.getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SelectedAlbumListActivity list = start(SelectedAlbumListActivity.class, intent);
        assertEquals("Night Roads", text(list.findViewById(R.id.textAlbumTitle)));
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.rvPlaylist)).getChildCount());

        MainPlayerActivity player = start(MainPlayerActivity.class, null);
        assertEquals("Amber Lamps", text(player.findViewById(R.id.tvSongTitle)));

        EarnTipsListActivity tips = start(EarnTipsListActivity.class, null);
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
     * Starts the screen and runs the main looper past its ad reports (the AdMob stand-in posts
     * its no-fill at once, Audience Network its onError 500 ms after the load), checks none is
     * left, and that the screen stays open.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
