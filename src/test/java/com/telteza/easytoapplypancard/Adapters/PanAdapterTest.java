/*
 * Checks PanAdapter and EarnTipsAdapter under Robolectric. The first test lays out two PAN items
 * in a RecyclerView inside a bare activity, then checks the padded number, the English title, and
 * the position and item that the click listener reports. The second test binds one view holder to
 * two banner ads in turn, for both adapters.
 */
package com.telteza.easytoapplypancard.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeBannerAd;
import com.telteza.easytoapplypancard.Objects.KnowPanObject;
import com.telteza.easytoapplypancard.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanAdapterTest {

    @Test
    public void bindsNumberAndEnglishTitleAndReportsTappedRow() {
        ArrayList<Object> items = new ArrayList<>();
        // Id 1 gives the first row; only the second row, with id 12, is read below.
        items.add(pan(1, "What is PAN"));
        // The id 12 has two digits and is expected on screen padded to three, as "012".
        items.add(pan(12, "Who needs a PAN card"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        PanAdapter adapter = new PanAdapter(activity, items);
        // The lambda cannot assign local variables, so it writes what it receives into this array:
        // the position at index 0 and the item at index 1.
        Object[] clicked = new Object[2];
        adapter.SetOnItemClickListenerInRecyclerView((position, obj) -> {
            clicked[0] = position;
            clicked[1] = obj;
        });
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        // Layout runs on the main looper, so rows exist only after it idles; without this,
        // getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Child 1 is the second item because LinearLayoutManager lays out both rows from the top.
        View row = rv.getChildAt(1);
        assertEquals("012", ((TextView) row.findViewById(R.id.tvNo)).getText().toString());
        assertEquals("Who needs a PAN card", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.performClick();
        // The int position is boxed when stored in the Object array, so it is compared against a
        // boxed 1.
        assertEquals(1, clicked[0]);
        // assertSame requires the very instance from the list, not an equal object.
        assertSame(items.get(1), clicked[1]);
    }

    @Test
    public void bannerRowBoundToAnotherBannerHoldsOnlyTheNewOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Object> items = new ArrayList<>();
        // Both ads are only constructed, never loaded; they exist so the adapter picks its banner
        // row type for each position.
        items.add(new NativeBannerAd(activity, "first"));
        items.add(new NativeBannerAd(activity, "second"));
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // The same check runs on both adapters, each given the same two-banner list.
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : List.of(new PanAdapter(activity, items),
                new EarnTipsAdapter(activity, items))) {
            // The view type of position 0 is the banner type, and position 1 is also a banner, so
            // one holder fits both binds.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            // Binding a second ad into the same holder copies what recycling does when a row
            // scrolls back in.
            adapter.bindViewHolder(holder, 1);
            // Exactly one child means the first banner's view was removed before the second was
            // added.
            assertEquals(1, ((ViewGroup) holder.itemView.findViewById(R.id.native_banner_ad_container)).getChildCount());
        }
    }

    private static KnowPanObject pan(int id, String title) {
        KnowPanObject object = new KnowPanObject();
        object.setId(id);
        object.setEn_title(title);
        // A distinct Hindi title makes it detectable if the row shows it instead of the English
        // one.
        object.setHn_title("hn " + title);
        return object;
    }
}
