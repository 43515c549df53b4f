/*
 * Robolectric tests for the earning-tips list and detail screens. They cover the shown rows,
 * opening a tip, the detail page's HTML text, the visit-site button both online and offline, how
 * stored tips are parsed, and where loaded ads go in the list. Each test builds a fresh activity
 * through openList or openDetail, and both run queued main-looper work for 500 ms before
 * returning. setUp clears the selected tip first, so each test starts with no tip selected.
 */
package com.telteza.easytoapplypancard.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telteza.easytoapplypancard.EasyToApplyPanCard;
import com.telteza.easytoapplypancard.R;
import com.telteza.easytoapplypancard.Utils.PrefUtils;
import com.telteza.ntmp.AdSlotsTest.ShadowFilledAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Earning tips: the list, the detail page and the visit-site button. The screen is tall enough
 * for all ten rows to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EarnTipsTest {

    /**
     * These are the titles, in order, that the list shows when no tips of its own have been
     * stored.
     */
    private static final String[] SHIPPED_TITLES = {"Freelance your skills", "Teach online",
            "Write a blog", "Start a video channel", "Sell handmade products",
            "Do online surveys and tests", "Translate documents", "Sell photos online",
            "Work as a virtual assistant", "Avoid online money scams"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // This resets the static selection, so each test starts with no tip selected.
        EasyToApplyPanCard.setSelectedEarnTipsObject(null);
    }

    @Test
    public void listShowsShippedTipsAndEachTapOpensThatTip() {
        EarnTipsListActivity list = openList();
        // The adapter holds all ten tips. The titles check reads the laid-out children, which is
        // why the class asks for a 1600 dp tall screen.
        assertEquals(SHIPPED_TITLES.length, rows(list).getAdapter().getItemCount());
        assertEquals(List.of(SHIPPED_TITLES), titles(list));

        // The second tap tries the interstitial, which never loads, so every tap opens the page.
        for (int i = 0; i < 3; i++) {
            // Child i is row i only because every row fits on the screen and nothing has scrolled.
            rows(list).getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity its own tap started.
            Activity detail = openDetail(shadowOf(list).getNextStartedActivity());
            assertEquals(SHIPPED_TITLES[i], text(detail, R.id.tvTipsTitle));
        }
    }

    @Test
    public void detailShowsTitleAndPhrasesAsHtml() {
        EarnTipsListActivity list = openList();
        rows(list).getChildAt(0).performClick();
        Activity detail = openDetail(shadowOf(list).getNextStartedActivity());

        assertEquals("Freelance your skills", text(detail, R.id.tvTipsTitle));
        // The text is compared as plain characters, so the HTML tags are gone and only their
        // styling remains as spans.
        String phrase1 = "Offer a skill you already have, such as writing, design or programming,"
                + " on a freelance marketplace.";
        assertEquals(phrase1, text(detail, R.id.textview1));
        Spanned spanned = (Spanned) ((TextView) detail.findViewById(R.id.textview1)).getText();
        StyleSpan[] bold = spanned.getSpans(0, spanned.length(), StyleSpan.class);
        // The phrase must carry three bold spans. The first covers exactly "writing", which runs
        // from its index to that index plus 7.
        assertEquals(3, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(phrase1.indexOf("writing"), spanned.getSpanStart(bold[0]));
        assertEquals(phrase1.indexOf("writing") + 7, spanned.getSpanEnd(bold[0]));
        assertEquals("Start with small jobs to collect your first reviews.", text(detail, R.id.textview2));
        // The expected newline is the line break that the HTML turns into text.
        assertEquals("Keep a short portfolio of your best work.\nClients hire what they can see.",
                text(detail, R.id.textview3));
        assertEquals("Raise your rate once you have steady repeat clients.", text(detail, R.id.textview4));
    }

    @Test
    public void visitSiteOpensTheSiteOnlineAndOnlyToastsOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device reports a connected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EarnTipsListActivity list = openList();
        rows(list).getChildAt(0).performClick();
        Activity detail = openDetail(shadowOf(list).getNextStartedActivity());

        for (Activity page : new Activity[]{list, detail}) {
            // The log is cleared before each click, so the analytics check sees only that page's
            // event.
            ShadowLog.clear();
            page.findViewById(R.id.btnVisitEarningSite).performClick();
            Intent view = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://tips-site.example/", view.getDataString());
            String from = page == list ? "ListPage" : "DetailPage";
            // The event must name OpenEarnTipsSite and the page it came from, which is ListPage
            // for the list and DetailPage for the detail screen.
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .anyMatch(l -> l.msg.contains("OpenEarnTipsSite") && l.msg.contains("from=" + from)));
        }

        // While online, neither click may show the connection toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Offline: no active network and no Wi-Fi or mobile network either.
        shadowOf(cm).clearAllNetworks();
        // Both the per-type networks and the active network are removed, so no source reports a
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.findViewById(R.id.btnVisitEarningSite).performClick();
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Offline, the click only shows the toast and starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void visitSiteCountsAConnectedMobileNetworkWithoutAnActiveOne() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is null but a connected mobile network is listed, and the button
        // still opens the site.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        EarnTipsListActivity list = openList();
        list.findViewById(R.id.btnVisitEarningSite).performClick();
        assertEquals("http://tips-site.example/", shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void listStoresShippedTipsAgainAfterThePlayerClearedThePrefs() {
        openList();
        // This is the player's PrefUtils, which clears the whole default preferences, the list's
        // tips included. The next list still shows the shipped titles.
        com.telteza.ntmp.newimpl.PrefUtils.clearPreference(app);
        assertEquals(List.of(SHIPPED_TITLES), titles(openList()));
    }

    @Test
    public void storedTipsAreKeptCappedAtTenAndMalformedOnesSkipped() {
        // The list keeps the stored tips, reads at most ten entries and skips a malformed one, so
        // the 11th and 12th entries are never shown.
        StringBuilder json = new StringBuilder("[");
        // Entry 2 is a bare string, and the rest are objects with an id and a title.
        for (int i = 1; i <= 12; i++) {
            json.append(i == 2 ? "\"malformed\"" : "{\"id\":\"" + i + "\",\"title\":\"Tip " + i + "\"}")
                    .append(i < 12 ? "," : "]");
        }
        // This is the earning-tips PrefUtils, not the player's one used elsewhere in this class.
        PrefUtils.saveEarnTipsData(app, json.toString());
        List<String> expected = new ArrayList<>();
        // Only the first ten entries are read. The malformed entry 2 is one of those ten and is
        // skipped, so nine titles are expected: Tip 1 and Tip 3 to Tip 10.
        for (int i = 1; i <= 10; i++) {
            if (i != 2) {
                expected.add("Tip " + i);
            }
        }
        assertEquals(expected, titles(openList()));

        // Unparsable stored tips leave the list empty and the screen running.
        PrefUtils.saveEarnTipsData(app, "not json");
        // openList must return normally with an empty adapter, so the bad data does not crash the
        // screen.
        assertEquals(0, rows(openList()).getAdapter().getItemCount());
    }

    @Test
    @Config(shadows = ShadowFilledAd.class, instrumentedPackages = "com.facebook.ads")
    public void adsThatLoadBeforeFourOrEightTipsAreStoredGoAtTheListEnd() {
        PrefUtils.saveEarnTipsData(app, "[{\"id\":\"1\",\"title\":\"Tip 1\"}]");
        EarnTipsListActivity list = openList();
        // Both ads come after the single tip, in the order native ad, then native banner ad, and
        // each gets its own row.
        assertEquals(List.of(list.arrayList.get(0), list.nativeAd, list.nativeBannerAd), list.arrayList);
        assertEquals(3, rows(list).getChildCount());
    }

    private EarnTipsListActivity openList() {
        EarnTipsListActivity list = Robolectric.buildActivity(EarnTipsListActivity.class).setup().get();
        // This runs the main-looper tasks due within the next 500 ms, so posted list and ad work
        // finishes before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return list;
    }

    private Activity openDetail(Intent intent) {
        // This checks that the tap started the detail screen before that intent is used to build
        // it.
        assertEquals(EarnTipsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(EarnTipsDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return detail;
    }

    private static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.recyclerView);
    }

    private static List<String> titles(Activity list) {
        RecyclerView rv = rows(list);
        List<String> titles = new ArrayList<>();
        // Only rows that have been laid out are children, so this lists the visible titles, not
        // the whole adapter.
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(text(rv.getChildAt(i), R.id.tvName));
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        // The search starts from the window's decor view, so it covers the activity's whole
        // layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
