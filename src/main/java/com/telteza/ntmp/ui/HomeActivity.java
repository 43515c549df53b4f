/*
 * Runs the home screen: a tabbed library of five fragments in a ViewPager, a side drawer with
 * share and rate links, a banner ad, and a mini player bar. The bar reads a JSON array of songs
 * and a position from the default SharedPreferences. Next and Previous change that position,
 * redraw the bar and then send SKIP or REWIND to PlaybackService, while the toggle sends PLAY or
 * PAUSE. The activity puts itself in two static fields so other code can push the current song
 * through onResult, which saves it and redraws the bar. The bar is shown when
 * PlaybackService.mPlayer reports it is playing.
 */
package com.telteza.ntmp.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telteza.ntmp.AdModule.Banner;
import com.telteza.ntmp.OnPrepareEventListener;
import com.telteza.ntmp.OnResultReceiver;
import com.telteza.ntmp.R;
import com.telteza.ntmp.fragment.album.AlbumFragment;
import com.telteza.ntmp.fragment.artist.ArtistFragment;
import com.telteza.ntmp.fragment.genre.GenreFragment;
import com.telteza.ntmp.fragment.songs.SongsFragment;
import com.telteza.ntmp.fragment.track.TrackFragment;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.telteza.ntmp.util.MusicLibrary;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xdty.preference.colorpicker.ColorPickerDialog;

public class HomeActivity extends AppCompatActivity
        implements
        NavigationView.OnNavigationItemSelectedListener, OnResultReceiver,
        OnPrepareEventListener {
    Context context;
    public static OnResultReceiver mOnResultReceiver;
    public static OnPrepareEventListener mOnPrepareListener;
    CoordinatorLayout bg_home;
    RelativeLayout rlBannerAd;
    DrawerLayout drawer;
    NavigationView navigationView;
    private TabLayout tabLayout;
    ImageButton ibMenuOpen;
    private ViewPager viewPager;
    private ToggleButton ib_play_below_player;
    ImageButton ib_next_below_player, ib_previous_below_player;
    private TextView textTrackName_below_player;
    private TextView textTrackTitle_below_player;
    private ImageView picture_below_player;

    final int REQUEST_LOCATION = 123456;
    InterstitialAd interstitialAd;
    LinearLayout lrBelowPlayer;
    TextView textView;
    /**
     * Default shared preferences, read by the bar, by the Next and Previous handlers and by the
     * startup code that seeds the selected list.
     */
    SharedPreferences prefs;
    /**
     * Library list read from _track_data_store in onCreate; Next and Previous fall back to it when
     * no selected list is stored.
     */
    String SelectedJsonArr = null;
    ColorPickerDialog dialog;
    int mSelectedColor;

    RelativeLayout rl_playerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // rlBannerAd must be looked up before initAdmob, which places the banner inside it.
        rlBannerAd = (RelativeLayout) findViewById(R.id.rlBannerAd);
        initAdmob();

        ib_next_below_player = (ImageButton) findViewById(R.id.ib_next_below_player);
        ib_play_below_player = (ToggleButton) findViewById(R.id.ib_play_below_player);
        ib_previous_below_player = (ImageButton) findViewById(R.id.ib_previous_below_player);
        textTrackName_below_player = (TextView) findViewById(R.id.textTrackName_below_player);
        textTrackTitle_below_player = (TextView) findViewById(R.id.textTrackTitle_below_player);
        picture_below_player = (ImageView) findViewById(R.id.picture_below_player);
        lrBelowPlayer = (LinearLayout) findViewById(R.id.lrBelowPlayer);
        ibMenuOpen = (ImageButton) findViewById(R.id.ibMenuOpen);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        bg_home = (CoordinatorLayout) findViewById(R.id.bg_home);
        rl_playerview = (RelativeLayout) findViewById(R.id.rl_playerview);
        setBgColor();

        // If the layout has no toolbar, findViewById returns null and the NullPointerException is
        // caught, so startup goes on.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The library is scanned before the prefs are read below, so _track_data_store can hold
        // the scan's result on first use.
        MusicLibrary.scan(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        try {
            SelectedJsonArr = prefs.getString("_track_data_store", null);
            String _player_selected_song_list = prefs.getString("_player_selected_song_list", null);
            // A stored selected list is written back unchanged and shown. Without one, the library
            // under _track_data_store seeds it. With neither key, the bar is left unfilled and the
            // stored position is not touched.
            if (_player_selected_song_list != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("_player_selected_song_list", _player_selected_song_list);
                editor.apply();
                // This runs before the toggle listener is attached at 190, so setting the toggle's
                // state here sends no PLAY or PAUSE intent.
                setAllDataToBelowPlayer();
            } else if (SelectedJsonArr != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("_player_selected_song_list", SelectedJsonArr);
                editor.apply();
                setAllDataToBelowPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only logs the selected page; tab changes do not affect the player bar.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("===== position " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Next stores the selected list again, or SelectedJsonArr when none is selected, and the
        // position plus one (3 becomes 4). The prefs are written before SKIP is sent. apply()
        // updates the in-memory prefs at once, so setAllDataToBelowPlayer already reads the new
        // position.
        ib_next_below_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int position = prefs.getInt("_player_selected_song_position", 0);
                    position++;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("_player_selected_song_list", prefs.getString("_player_selected_song_list", SelectedJsonArr));
                    editor.putInt("_player_selected_song_position", position);
                    editor.apply();
                    setAllDataToBelowPlayer();

                    Intent intent = new Intent(HomeActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.SKIP");
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // setupWithViewPager must come after setupViewPager has set the adapter, because the tab
        // titles come from getPageTitle.
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Every change to the checked state fires this listener, including calls to setChecked
        // from code, so setAllDataToBelowPlayer and onResult also send PLAY or PAUSE when they
        // change the state.
        ib_play_below_player.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent intent = new Intent(HomeActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.PLAY");
                    startService(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.PAUSE");
                    startService(intent);
                }
            }
        });

        // Previous stops at 0: position 2 becomes 1, and 0 stays 0. commit() writes synchronously
        // before REWIND is sent.
        ib_previous_below_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int position = prefs.getInt("_player_selected_song_position", 0);
                    if (position > 0) {
                        position--;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("_player_selected_song_list", prefs.getString("_player_selected_song_list", SelectedJsonArr));
                    editor.putInt("_player_selected_song_position", position);
                    editor.commit();

                    setAllDataToBelowPlayer();

                    Intent intent = new Intent(HomeActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.REWIND");
                    startService(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Static fields hold this instance until onDestroy. The HomeActivity created last is
            // the one that receives the result and prepare callbacks.
            mOnResultReceiver = HomeActivity.this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mOnPrepareListener = HomeActivity.this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the bar opens the full player screen.
        lrBelowPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, MainPlayerActivity.class));

            }
        });

        // Opens the drawer from the left edge; onBackPressed closes it at the START edge.
        ibMenuOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        // The bar stays hidden unless the service's player exists and is playing; a null player
        // counts as not playing.
        if (PlaybackService.mPlayer != null && PlaybackService.mPlayer.isPlaying()) {
            lrBelowPlayer.setVisibility(View.VISIBLE);
        } else {
            lrBelowPlayer.setVisibility(View.GONE);
        }

    }

    /**
     * Tabs appear in the order added, so position 0 is album and position 4 is song.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new AlbumFragment(), "album");
        adapter.addFrag(new ArtistFragment(), "artist");
        adapter.addFrag(new GenreFragment(), "genre");
        adapter.addFrag(new TrackFragment(), "track");
        adapter.addFrag(new SongsFragment(), "song");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that share an index, so title i belongs to
     * fragment i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both lists grow together, which keeps getItem and getPageTitle in step. Calls must come
         * before setAdapter, because the pager reads getCount when the adapter is set.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The first Back press closes an open drawer, and only a later press leaves the activity. Any
     * exception, such as a missing drawer, is printed and the press is dropped.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home_drawer, menu);
        return true;
    }

    /**
     * The settings item is consumed here and does nothing; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer item starts an outside activity, and the drawer is then closed. Returning true
     * marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_ShearApp) {
            // Shares a plain-text message holding the store link through the system chooser,
            // titled with the app name.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(android.content.Intent.EXTRA_TEXT, "Music player download from this link https://play.google.com/store/apps/details?id=com.example.musicapp");
            startActivity(Intent.createChooser(share, "" + getString(R.string.app_name)));

        } else if (id == R.id.nav_RateUs) {
            // Tries the store's market: scheme first. If no app handles it,
            // ActivityNotFoundException is caught and the same page opens over https.
            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.musicapp"));
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.musicapp"));
                startActivity(rateIntent);
            }
        } else if (id == R.id.nav_our_apps) {
            try {
                Intent appsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=Example%20Studio"));
                startActivity(appsIntent);
            } catch (ActivityNotFoundException e) {
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=Example%20Studio"));
                startActivity(appIntent);
            }
        } else if (id == R.id.nav_facebook) {
            // Builds a web share link that embeds this app's own package name. If no app can open
            // it, a short Not Found toast is shown instead.
            try {
                String facebook_url = "https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(facebook_url));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(HomeActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        // Runs for every item, including ids that match no branch.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reads the saved theme color, which defaults to the first entry of default_rainbow; that
     * array must not be empty, or mColors[0] throws.
     */
    public void setBgColor() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int[] mColors = getResources().getIntArray(R.array.default_rainbow);
        int _color_theam = prefs.getInt("_color_theam", mColors[0]);
    }


    /**
     * Redraws the bar from the stored list and position. A missing list, bad JSON or an index
     * outside the array is caught, and the affected fields keep what they showed before.
     */
    void setAllDataToBelowPlayer() {
        String selectedSongList = prefs.getString("_player_selected_song_list", null);
        int selectedSongPosition = prefs.getInt("_player_selected_song_position", 0);
        try {
            // A null mPlayer throws here and is caught, so the toggle keeps its state. Otherwise
            // the toggle follows the player, and once the listener is attached a change also sends
            // PLAY or PAUSE.
            if (PlaybackService.mPlayer.isPlaying()) {
                ib_play_below_player.setChecked(true);
            } else {
                ib_play_below_player.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // new JSONArray(null) throws, so with no stored list the whole display step is
            // skipped.
            JSONArray jsonArray_selected_items = new JSONArray(selectedSongList);
            System.out.println("TAG ====Selected dara Item  ======  " + jsonArray_selected_items.toString());

            try {

                // Each field has its own try, so a song without _track_name still gets its album
                // and art shown.
                textTrackName_below_player.setText(jsonArray_selected_items.getJSONObject(selectedSongPosition).getString("_track_name"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                textTrackTitle_below_player.setText(jsonArray_selected_items.getJSONObject(selectedSongPosition).getString("_track_album"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Picasso loads the art from _uri without blocking. On any load failure, onError
                // puts the app logo in its place.
                Picasso.with(HomeActivity.this).load(jsonArray_selected_items.getJSONObject(selectedSongPosition).getString("_uri")).into(picture_below_player, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(HomeActivity.this).load(R.drawable.ic_logo).into(picture_below_player);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called through the static mOnResultReceiver with the current song. It saves the song and
     * play state under the _temp keys, then redraws the bar from the song object itself and not
     * from the stored list and position.
     */
    @Override
    public void onResult(JSONObject jsonObject_selected_items, boolean isPlaying, int current_postion) {

        // This only shows the bar; a false isPlaying does not hide a bar that is already showing.
        if (isPlaying) {
            lrBelowPlayer.setVisibility(View.VISIBLE);
        }

        // A null song object throws on toString before any field is set, and the catch below skips
        // the whole update.
        try {
            PrefUtils.saveStringInSP(HomeActivity.this, "_temp_selected_song_list", jsonObject_selected_items.toString());
            PrefUtils.saveBooleanInSP(HomeActivity.this, "_temp_isplaying_selected_song_list", isPlaying);
            try {

                // The toggle's listener is active by now, so a change in state here also sends
                // PLAY or PAUSE to the service.
                if (isPlaying) {
                    ib_play_below_player.setChecked(true);
                } else {
                    ib_play_below_player.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                textTrackName_below_player.setText(jsonObject_selected_items.getString("_track_name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                textTrackTitle_below_player.setText(jsonObject_selected_items.getString("_track_album"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same art handling as setAllDataToBelowPlayer: the image loads without blocking, and
            // the logo is shown on failure.
            try {
                Picasso.with(HomeActivity.this).load(jsonObject_selected_items.getString("_uri")).into(picture_below_player, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(HomeActivity.this).load(R.drawable.ic_logo).into(picture_below_player);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The prepared notice sent through mOnPrepareListener is ignored; nothing on this screen
     * depends on it.
     */
    @Override
    public void isPrepared(boolean isPrepared) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A song tap in SelectedPlayListAdapter clears the prefs, so the library is stored again
        // each time Home comes to the front, not only in onCreate, which reads it for the bar.
        MusicLibrary.scan(this);
        // As in onCreate, the bar is shown only when playing; this method never hides it.
        if (PlaybackService.mPlayer != null && PlaybackService.mPlayer.isPlaying()) {
            lrBelowPlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each static field is cleared only if it still points to this instance, so destroying an
     * older HomeActivity does not remove a newer one's registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOnResultReceiver == HomeActivity.this) {
            mOnResultReceiver = null;
        }
        if (mOnPrepareListener == HomeActivity.this) {
            mOnPrepareListener = null;
        }
    }

    /**
     * The mobile ads SDK is initialized before the banner is requested. The banner is aligned to
     * the bottom of rlBannerAd.
     */
    private void initAdmob() {

        MobileAds.initialize(HomeActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        Banner.showBannerAd(HomeActivity.this, rlBannerAd, RelativeLayout.ALIGN_PARENT_BOTTOM, false);
    }
}
