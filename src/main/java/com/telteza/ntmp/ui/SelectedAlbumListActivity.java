/*
 * Shows the songs of one album, artist or genre chosen on another screen, with a mini player bar
 * that starts, pauses, skips or rewinds playback through PlaybackService. At creation a type flag
 * in shared preferences picks which MediaStore query runs. The query writes its result into
 * preferences as a JSON array string, which is read back, turned into SelectedPlaylist rows and
 * shown in a RecyclerView. Playback commands work by writing the current list and a position into
 * the _player_selected_song_* keys and then sending an action intent to the service. The mini
 * player is filled from saved _temp_* keys at start and later through onResult, which other code
 * reaches through the static mOnResultReceiver. Native ads load after the list exists and are
 * inserted into the same list object the adapter was given.
 */
package com.telteza.ntmp.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.MobileAds;
import com.telteza.ntmp.AdModule.Banner;
import com.telteza.ntmp.Model.SelectedPlaylist;
import com.telteza.ntmp.OnPrepareEventListener;
import com.telteza.ntmp.OnResultReceiver;
import com.telteza.ntmp.R;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.telteza.ntmp.util.LogUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives track updates through onResult so the mini player bar can follow what PlaybackService
 * is doing while this screen is open.
 */
public class SelectedAlbumListActivity extends AppCompatActivity implements OnResultReceiver {
    ToggleButton ib_play_below_player;
    RelativeLayout rl_playerview;
    ImageButton ib_previous_below_player, ib_next_below_player;
    ImageView picture_below_player;
    LinearLayout lrBelowPlayer;
    TextView textTrackName_below_player, textTrackTitle_below_player;
    /**
     * A static slot that this class never sets or reads.
     */
    public static OnPrepareEventListener mOnPrepareListener;
    /**
     * Holds the live instance while the activity exists. It is assigned in onCreate and cleared in
     * onDestroy only if it still points to the same instance.
     */
    public static OnResultReceiver mOnResultReceiver;
    TextView textAlbumTitle, mtextNumberofTrack;
    SharedPreferences prefs;
    ListView lvListItem;
    /**
     * Art address for the header image. It starts empty and is filled by newMusicTypeWisePlayback
     * before onCreate hands it to Picasso.
     */
    String mSelectedImageUrl = "";
    /**
     * JSON array string of the songs on this screen. The play, next, previous and item-click
     * handlers copy it into _player_selected_song_list so the service plays from this list.
     */
    String mSelectedSongList;
    NativeAd nativeAd;
    NativeBannerAd nativeBannerAd;
    SelectedPlayListAdapter selectedPlayListAdapter;
    /**
     * Mixed list of SelectedPlaylist rows and loaded ad objects. getSelectedPlaylist refills it,
     * and this same object is passed to SelectedPlayListAdapter, so the ad callbacks insert into
     * it in place.
     */
    ArrayList<Object> selectedPlaylists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including the banner lookup
        // inside initAdmob.
        setContentView(R.layout.activity_selection_play_list);
        initAdmob();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        textAlbumTitle = (TextView) findViewById(R.id.textAlbumTitle);
        mtextNumberofTrack = (TextView) findViewById(R.id.textNumberofTrack);
        textTrackName_below_player = (TextView) findViewById(R.id.textTrackName_below_player);
        textTrackTitle_below_player = (TextView) findViewById(R.id.textTrackTitle_below_player);
        picture_below_player = (ImageView) findViewById(R.id.picture_below_player);
        ib_next_below_player = (ImageButton) findViewById(R.id.ib_next_below_player);
        ib_previous_below_player = (ImageButton) findViewById(R.id.ib_previous_below_player);
        ib_play_below_player = (ToggleButton) findViewById(R.id.ib_play_below_player);
        lrBelowPlayer = (LinearLayout) findViewById(R.id.lrBelowPlayer);
        rl_playerview = (RelativeLayout) findViewById(R.id.rl_playerview);
        lvListItem = findViewById(R.id.listview_seleectedplaylist);
        try {
            // Reads the saved theme colour, falling back to the first entry of default_rainbow
            // when none is stored.
            int[] colorCode = getResources().getIntArray(R.array.default_rainbow);
            int mcolor_code = prefs.getInt("_color_theam", colorCode[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The static field exposes this activity so other code can call onResult. onDestroy
            // clears it when the activity ends.
            mOnResultReceiver = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs before the play toggle gets its listener, so restoring the checked state here
            // sends no PLAY or PAUSE intent to the service.
            setAllDataToBelowPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before the Picasso load below, which reads mSelectedImageUrl, and before
        // initFacebookAd, which reads the size of selectedPlaylists.
        newMusicTypeWisePlayback();
        // A user toggle sends PLAY when checked and PAUSE when unchecked. setChecked calls made
        // later from onResult also fire this listener whenever they change the state, so they send
        // the matching action too.
        ib_play_below_player.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent intent = new Intent(SelectedAlbumListActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.PLAY");
                    startService(intent);
                } else {
                    Intent intent = new Intent(SelectedAlbumListActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.PAUSE");
                    startService(intent);
                }
            }
        });
        ib_next_below_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int selected_position = 0;
                    // Advances the stored index by one without an upper bound. For example, a
                    // stored 3 becomes 4, and keeping the index inside the list is left to the
                    // service.
                    selected_position = prefs.getInt("_player_selected_song_position", 0) + 1;
                    SharedPreferences.Editor editor = prefs.edit();
                    // Rewrites the list together with the index so the service skips within this
                    // screen's songs, even if another list was playing before.
                    editor.putString("_player_selected_song_list", mSelectedSongList);
                    editor.putInt("_player_selected_song_position", selected_position);
                    editor.commit();
                    // Refreshes the bar from the _temp_* keys. This handler does not write those
                    // keys, so the bar shows whatever track was last saved there.
                    setAllDataToBelowPlayer();
                    Intent intent = new Intent(SelectedAlbumListActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.SKIP");
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ib_previous_below_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int selected_position = 0;
                    // Reads the same index that the next button advances. With no stored value it
                    // starts at 0.
                    selected_position = prefs.getInt("_player_selected_song_position", 0);
                    // The index is only lowered when it is above 0, so it never goes below 0. At 0
                    // the same index is written back and REWIND is still sent.
                    if (selected_position > 0) {
                        selected_position = selected_position - 1;
                    }
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("_player_selected_song_list", mSelectedSongList);
                    editor.putInt("_player_selected_song_position", selected_position);
                    editor.commit();
                    setAllDataToBelowPlayer();
                    Intent intent = new Intent(SelectedAlbumListActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.REWIND");
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tapped row index i is stored as the start position. It matches the JSON index
        // because the adapter is built from the same mSelectedSongList string.
        lvListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("_player_selected_song_list", mSelectedSongList);
                editor.putInt("_player_selected_song_position", i);
                editor.commit();
                Intent intent = new Intent(SelectedAlbumListActivity.this, PlaybackService.class);
                intent.setAction("com.telteza.musicplayer.action.PLAY");
                startService(intent);

            }
        });
        ImageView ivNavBack = findViewById(R.id.ivNavBack);
        ivNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Loads the header art from mSelectedImageUrl. While the request is pending,
            // onPrepareLoad shows the app logo in the mini player image.
            Picasso.with(getApplicationContext()).load(mSelectedImageUrl).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.d("TAG", "FAILED");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.d("TAG", "Prepare Load");
                    // Puts the logo into the mini player image while the header art request is
                    // still pending.
                    Picasso.with(SelectedAlbumListActivity.this).load(R.drawable.ic_logo).into(picture_below_player);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        lrBelowPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // take to mainplayer Activity
                Intent mainplayrActivity = new Intent(SelectedAlbumListActivity.this, MainPlayerActivity.class);
                startActivity(mainplayrActivity);
            }
        });
        // The bar is shown only when the service's player exists and is playing. Otherwise it
        // stays hidden until onResume or onResult shows it.
        if (PlaybackService.mPlayer != null && PlaybackService.mPlayer.isPlaying()) {
            lrBelowPlayer.setVisibility(View.VISIBLE);
        } else {
            lrBelowPlayer.setVisibility(View.GONE);
        }
        // Comes last because both ad loaders insert into selectedPlaylists and notify
        // selectedPlayListAdapter, and initRecyclerView has set both up by this point.
        initFacebookAd();
    }

    // Loads the songs of the selected music type into the list view
    private void musicTypeWisePlayback() {
        String mSelectionType = prefs.getString("_music_seleected_type_flag", "00000");
        // The album branch queries by the stored _album_id (default "0"), then reads the result
        // back from _album_selected_song.
        if (mSelectionType.equalsIgnoreCase("_0101")) {
            mtextNumberofTrack.setVisibility(View.VISIBLE);
            try {
                String album_name = prefs.getString("_album", "" + getResources().getString(R.string.app_name));
                textAlbumTitle.setText(album_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mAlbumId = prefs.getString("_album_id", "0");
            getAllAlbumSong(mAlbumId);
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                mSelectedSongList = sharedPreferences.getString("_album_selected_song", null);
                SelectedPlayListAdapter_ adapter = new SelectedPlayListAdapter_(getApplicationContext(), mSelectedSongList);
                adapter.notifyDataSetChanged();
                lvListItem.setAdapter(adapter);
                // Shows the row count in the form " Track  N ", for example " Track  7 " for seven
                // songs.
                mtextNumberofTrack.setText(" Track  " + adapter.getCount() + " ");
                // In the album branch the art address comes from the stored _uri key, not from the
                // first song.
                mSelectedImageUrl = sharedPreferences.getString("_uri", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mSelectionType.equalsIgnoreCase("_0202")) {
            mtextNumberofTrack.setVisibility(View.GONE);
            String artist_id = prefs.getString("_artist_id", "");
            String artist_name = prefs.getString("_artist", "");
            String mTrackNo = prefs.getString("_artist_number_of_track", "");
            try {
                String album_name = prefs.getString("_artist", "" + getResources().getString(R.string.app_name));
                textAlbumTitle.setText(album_name + " Track ( " + mTrackNo + " )");
                getAllArtistSongById(artist_id);
                mSelectedSongList = prefs.getString("_artist_selected_song", null);
                SelectedPlayListAdapter_ adapter = new SelectedPlayListAdapter_(getApplicationContext(), mSelectedSongList);
                adapter.notifyDataSetChanged();
                lvListItem.setAdapter(adapter);
                try {
                    JSONArray mArray = new JSONArray(mSelectedSongList);
                    // Uses the first song's art as the header image. With an empty array,
                    // getJSONObject(0) throws, the catch runs, and the address stays as it was.
                    mSelectedImageUrl = mArray.getJSONObject(0).getString("_uri");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mSelectionType.equalsIgnoreCase("_0303")) {
            mtextNumberofTrack.setVisibility(View.VISIBLE);
            try {
                String geners_id = prefs.getString("_geners_id", "");
                String geners_name = prefs.getString("_geners_name", "");
                textAlbumTitle.setText(geners_name);
                try {
                    // The genre id is parsed as a long here, and a parse failure is caught on its
                    // own, so the stored list is still read and shown.
                    getAllGenreSongsById(Long.parseLong(geners_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSelectedSongList = prefs.getString("_geners_selected_song", null);
                SelectedPlayListAdapter_ adapter = new SelectedPlayListAdapter_(getApplicationContext(), mSelectedSongList);
                adapter.notifyDataSetChanged();
                lvListItem.setAdapter(adapter);

                mtextNumberofTrack.setText(" Track  " + adapter.getCount() + " ");
                try {
                    JSONArray mArray = new JSONArray(mSelectedSongList);
                    mSelectedImageUrl = mArray.getJSONObject(0).getString("_uri");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the list source from the _music_seleected_type_flag preference and fills the
     * RecyclerView. Each branch first runs a MediaStore query that stores its result in a
     * preference key, then reads that key back. The default "00000" matches no case, so nothing is
     * loaded and selectedPlaylists stays empty.
     */
    private void newMusicTypeWisePlayback() {
        String mSelectionType = PrefUtils.fetchStringFromSP(this, "_music_seleected_type_flag", "00000");
        switch (mSelectionType) {
            case "_0101":
                mtextNumberofTrack.setVisibility(View.VISIBLE);
                String album_name = PrefUtils.fetchStringFromSP(this, "_album", ("" + getResources().getString(R.string.app_name)));
                textAlbumTitle.setText(album_name);
                String mAlbumId = PrefUtils.fetchStringFromSP(this, "_album_id", "0");
                // Must come before the read on the next line, which fetches the JSON that this
                // query has just stored under _album_selected_song.
                getAllAlbumSong(mAlbumId);
                mSelectedSongList = PrefUtils.fetchStringFromSP(this, "_album_selected_song", null);
                initRecyclerView(mSelectedSongList);
                mSelectedImageUrl = PrefUtils.fetchStringFromSP(this, "_uri", "");
                break;
            case "_0202":
                // The artist count view is hidden here as in the older ListView path, and the
                // stored track count is appended to the title text.
                mtextNumberofTrack.setVisibility(View.GONE);
                String artist_id = PrefUtils.fetchStringFromSP(this, "_artist_id", "");
                String mTrackNo = PrefUtils.fetchStringFromSP(this, "_artist_number_of_track", "");
                String artist_name = PrefUtils.fetchStringFromSP(this, "_artist", "");
                try {
                    String artist = PrefUtils.fetchStringFromSP(this, "_artist", "" + getResources().getString(R.string.app_name));
                    textAlbumTitle.setText(artist + " Track ( " + mTrackNo + " )");
                    // Queries with the stored _artist_id string as the bound argument, then the
                    // result is read back from _artist_selected_song.
                    getAllArtistSongById(artist_id);
                    mSelectedSongList = PrefUtils.fetchStringFromSP(this, "_artist_selected_song", null);
                    initRecyclerView(mSelectedSongList);
                    try {
                        JSONArray mArray = new JSONArray(mSelectedSongList);
                        // Header art is taken from the first song's _uri. An empty list throws on
                        // index 0, which is caught, and the address stays empty.
                        mSelectedImageUrl = mArray.getJSONObject(0).getString("_uri");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "_0303":
                mtextNumberofTrack.setVisibility(View.VISIBLE);
                String geners_id = PrefUtils.fetchStringFromSP(this, "_geners_id", "");
                String geners_name = PrefUtils.fetchStringFromSP(this, "_geners_name", "");
                textAlbumTitle.setText(geners_name);
                // Runs outside any try, so the genre id stored under _geners_id must parse as a
                // long here.
                getAllGenreSongsById(Long.parseLong(geners_id));
                try {
                    mSelectedSongList = PrefUtils.fetchStringFromSP(this, "_geners_selected_song", null);
                    initRecyclerView(mSelectedSongList);
                    try {
                        JSONArray mArray = new JSONArray(mSelectedSongList);
                        mSelectedImageUrl = mArray.getJSONObject(0).getString("_uri");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // Set data in Recyclerview
    private void initRecyclerView(String mSelectedSongList) {
        RecyclerView rvPlaylist = findViewById(R.id.rvPlaylist);
        selectedPlayListAdapter = new SelectedPlayListAdapter(this, mSelectedSongList, getSelectedPlaylist(mSelectedSongList));
        rvPlaylist.setLayoutManager(new LinearLayoutManager(this));
        rvPlaylist.setAdapter(selectedPlayListAdapter);
        selectedPlayListAdapter.notifyDataSetChanged();
        ViewCompat.setNestedScrollingEnabled(rvPlaylist, false);
        rvPlaylist.setFocusable(false);
    }

    // Get all Genre Songs by ID from local storage
    public void getAllGenreSongsById(long id) {
        JSONArray mAllAlbumList = new JSONArray();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 and " + MediaStore.Audio.Media.ARTIST_ID + " = '" + id + "'";
        // Column order matters because the loop reads by index: 0 title, 1 artist, 2 data path, 4
        // duration, 6 album id. Reordering this array changes what every get call returns.
        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID
        };
        Cursor mSongList = null;
        try {
            Uri mEXTURI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
            // The selection string above is not passed. Only the genre URI narrows the rows.
            mSongList = SelectedAlbumListActivity.this.getContentResolver().query(uri, projection, null, null,
                    MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");
            if (null != mSongList) {
                mSongList.moveToFirst();
                while (!mSongList.isAfterLast()) {
                    try {
                        String mImageUri = "no_album";
                        Uri mAlbumURI = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), mSongList.getLong(6));
                        // A row with no data path gets "no_album" as its art value instead of the
                        // album art address.
                        if (mSongList.getString(2) == null) {
                            mImageUri = "no_album";
                        } else {
                            mSongList.getString(2);
                            mImageUri = "" + mAlbumURI;
                        }
                        try {
                            // Each song is stored under two sets of keys. The album_* keys are
                            // read by getSelectedPlaylist, and the _track_* keys are read by the
                            // mini player code. _track_album holds the artist column.
                            JSONObject mSingleAlbum = new JSONObject();
                            mSingleAlbum.put("_album_id", mSongList.getLong(6));
                            mSingleAlbum.put("_artist", mSongList.getString(1));
                            mSingleAlbum.put("album_path_song_", mSongList.getString(2));// song path
                            mSingleAlbum.put("album_song_duration_", mSongList.getString(4));
                            mSingleAlbum.put("album_song_title_", mSongList.getString(0));
                            mSingleAlbum.put("_uri", mImageUri);
                            mSingleAlbum.put("_track_album", mSongList.getString(1));
                            mSingleAlbum.put("_track_name", mSongList.getString(0));
                            mSingleAlbum.put("_uri", mImageUri);
                            mSingleAlbum.put("_track_song_path", mSongList.getString(2));
                            mAllAlbumList.put(mSingleAlbum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Advancing sits inside the row's try, after the object is built, so a
                        // failure in one song's JSON put is logged and the loop still moves on.
                        mSongList.moveToNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Media", e.toString());
        } finally {
            // The cursor is closed in finally, so it is released whether the loop ends normally or
            // through the outer catch.
            if (null != mSongList) {
                mSongList.close();
            }
        }
        System.out.println("TAG =================   All Geners Songs by Id   " + mAllAlbumList.toString());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("_geners_selected_song", mAllAlbumList.toString());
        // commit writes synchronously, so the key is on disk before newMusicTypeWisePlayback reads
        // it back.
        editor.commit();
    }

    // Get all Artist Songs by ID from local storage
    public void getAllArtistSongById(String strID) {
        JSONArray mAllAlbumList = new JSONArray();
        JSONObject mSingleAlbum;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 and " + MediaStore.Audio.Media.ARTIST_ID + " = ?";
        String[] selectionArgs = new String[]{strID};
        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID
        };
        Cursor mSongList = null;
        try {
            Uri mEXTURI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mSongList = SelectedAlbumListActivity.this.getContentResolver().query(mEXTURI, projection, selection, selectionArgs,
                    MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");
            if (null != mSongList) {
                mSongList.moveToFirst();
                while (!mSongList.isAfterLast()) {
                    try {
                        String mImageUri = "no_album";
                        Uri ALBUM_URI = Uri.parse("content://media/external/audio/albumart");
                        // Same art address rule as the genre query: the album id column appended
                        // to the albumart base URI.
                        ALBUM_URI = ContentUris.withAppendedId(ALBUM_URI, mSongList.getLong(6));
                        if (mSongList.getString(2) == null) {
                            mImageUri = "no_album";
                        } else {
                            mSongList.getString(2);
                            mImageUri = "" + ALBUM_URI;
                        }
                        try {
                            mSingleAlbum = new JSONObject();
                            // Writes the same key set as the album and genre queries. Here too
                            // _track_album takes the artist column.
                            mSingleAlbum.put("_album_id", mSongList.getLong(6));
                            mSingleAlbum.put("_artist", mSongList.getString(1));
                            mSingleAlbum.put("_track_album", mSongList.getString(1));
                            mSingleAlbum.put("album_path_song_", mSongList.getString(2));// song path
                            mSingleAlbum.put("_track_song_path", mSongList.getString(2));// song path
                            mSingleAlbum.put("album_song_duration_", mSongList.getString(4));
                            mSingleAlbum.put("album_song_title_", mSongList.getString(0));
                            mSingleAlbum.put("_track_name", mSongList.getString(0));
                            mSingleAlbum.put("_uri", mImageUri);
                            mSingleAlbum.put("_uri", mImageUri);
                            mAllAlbumList.put(mSingleAlbum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Moves on only after the row is handled. An error inside the JSON step is
                        // caught one level down, so it does not skip the move.
                        mSongList.moveToNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Media", e.toString());
        } finally {
            if (null != mSongList) {
                mSongList.close();
            }
        }
        // Dumps the whole JSON array to standard output on each call.
        System.out.println("TAG =================   All Artist Songs by Id   " + mAllAlbumList.toString());
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved even when the query failed or found nothing, in which case the stored value is
        // "[]".
        editor.putString("_artist_selected_song", mAllAlbumList.toString());
        editor.commit();
    }

    // Get All album Songs by Album ID from local storage
    public void getAllAlbumSong(String mAlbumId) {

        // Get Song list from selected Album
        JSONArray mAllAlbumList = new JSONArray();
        JSONObject mSingleAlbum;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 and " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
        String[] selectionArgs = new String[]{mAlbumId};
        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID
        };
        Cursor mSongList = null;
        try {
            Uri mEXTURI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mSongList = SelectedAlbumListActivity.this.getContentResolver().query(mEXTURI, projection, selection, selectionArgs,
                    MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC");
            if (null != mSongList) {
                mSongList.moveToFirst();
                while (!mSongList.isAfterLast()) {
                    try {
                        String mImageUri = "no_album";
                        Uri ALBUM_URI = Uri.parse("content://media/external/audio/albumart");
                        ALBUM_URI = ContentUris.withAppendedId(ALBUM_URI, mSongList.getLong(6));
                        // Uses the album art address only when the song has a file path, and
                        // "no_album" otherwise.
                        if (mSongList.getString(2) == null) {
                            mImageUri = "no_album";
                        } else {
                            mSongList.getString(2);
                            mImageUri = "" + ALBUM_URI;
                        }
                        try {
                            mSingleAlbum = new JSONObject();
                            mSingleAlbum.put("_album_id", mSongList.getLong(6));
                            mSingleAlbum.put("_artist", mSongList.getString(1));
                            mSingleAlbum.put("album_path_song_", mSongList.getString(2));// song path
                            mSingleAlbum.put("album_song_duration_", mSongList.getString(4));
                            mSingleAlbum.put("album_song_title_", mSongList.getString(0));
                            mSingleAlbum.put("_uri", mImageUri);
                            mSingleAlbum.put("_track_album", mSongList.getString(1));
                            mSingleAlbum.put("_track_name", mSongList.getString(0));
                            // Writing _uri twice leaves the same value, since both puts use
                            // mImageUri.
                            mSingleAlbum.put("_uri", mImageUri);
                            mSingleAlbum.put("_track_song_path", mSongList.getString(2));
                            mAllAlbumList.put(mSingleAlbum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mSongList.moveToNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Media", e.toString());
        } finally {
            if (null != mSongList) {
                mSongList.close();
            }
        }
        // Writes to the default shared preferences file. That is the file prefs points to, as set
        // up in onCreate.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("_album_selected_song", mAllAlbumList.toString());
        editor.commit();
    }

    @Override
    public void onResult(JSONObject mJsonObj, boolean mListPlaying, int position) {
        if (mListPlaying) {
            lrBelowPlayer.setVisibility(View.VISIBLE);
        }
        try {
            // If this changes the toggle's state, it fires the toggle listener, which sends PLAY
            // or PAUSE to the service.
            ib_play_below_player.setChecked(mListPlaying);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            System.out.println("TAG ====Selected dara Item  ======  " + mJsonObj.toString());
            try {
                textTrackName_below_player.setText(mJsonObj.getString("_track_name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                textTrackTitle_below_player.setText(mJsonObj.getString("_track_album"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When the art cannot be loaded, the error callback puts the app logo in its
                // place.
                Picasso.with(this).load(mJsonObj.getString("_uri")).into(picture_below_player, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(SelectedAlbumListActivity.this).load(R.drawable.ic_logo).into(picture_below_player);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only ever shows the bar on resume. A bar already visible stays visible even if playback
        // has stopped.
        if (PlaybackService.mPlayer != null && PlaybackService.mPlayer.isPlaying()) {
            lrBelowPlayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance, which may have registered after this one,
        // from being cleared when this older one is destroyed.
        if (mOnResultReceiver == this) {
            mOnResultReceiver = null;
        }
    }

    /**
     * Restores the mini player from the last track saved under _temp_selected_song_list, a single
     * JSON object, and the play state from _temp_isplaying_selected_song_list. If the key is
     * missing or not valid JSON, parsing fails and the outer catch leaves the text and image views
     * as they were.
     */
    void setAllDataToBelowPlayer() {
        String mLastSelectedSongList = prefs.getString("_temp_selected_song_list", null);
        try {
            // Defaults to unchecked when no play state has been saved.
            ib_play_below_player.setChecked(prefs.getBoolean("_temp_isplaying_selected_song_list", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject mJsonObj = new JSONObject(mLastSelectedSongList);
            System.out.println("TAG ====Selected dara Item  ======  " + mJsonObj.toString());
            try {
                textTrackName_below_player.setText(mJsonObj.getString("_track_name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                textTrackTitle_below_player.setText(mJsonObj.getString("_track_album"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Picasso.with(this).load(mJsonObj.getString("_uri")).into(picture_below_player, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // Falls back to the app logo when the saved _uri cannot be loaded, for
                        // example the "no_album" value that the queries write.
                        Picasso.with(SelectedAlbumListActivity.this).load(R.drawable.ic_logo).into(picture_below_player);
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
     * Binds a ListView to a song list string and wires a row tap to store the list and index and
     * then send PLAY. This write uses apply, which saves in the background, unlike the commit
     * calls elsewhere.
     */
    private void initListView(final String mSelectedSongList) {
        ListView lvListItem = findViewById(R.id.listview_seleectedplaylist);
        SelectedPlayListAdapter_ adapter = new SelectedPlayListAdapter_(getApplicationContext(), mSelectedSongList);
        adapter.notifyDataSetChanged();
        lvListItem.setAdapter(adapter);
        try {
            // The count view update sits in a try, so a failure here does not stop the click
            // listener from being set.
            mtextNumberofTrack.setText(" Track  " + adapter.getCount() + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        lvListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("_player_selected_song_list", mSelectedSongList);
                editor.putInt("_player_selected_song_position", i);
                editor.apply();
                Intent intent = new Intent(SelectedAlbumListActivity.this, PlaybackService.class);
                intent.setAction("com.telteza.musicplayer.action.PLAY");
                startService(intent);
            }
        });
    }

    private void initAdmob() {
        // Initializes the mobile ads SDK before asking Banner.showBannerAd to place a banner in
        // rlBannerAd, which needs the layout to be set first.
        MobileAds.initialize(this, "ADMOB_APP_ID");
        RelativeLayout rlBanner = findViewById(R.id.rlBannerAd);
        Banner.showBannerAd(this, rlBanner, RelativeLayout.CENTER_HORIZONTAL, false);
    }

    private void initFacebookAd() {
        // The native banner is requested only when the list already has more than two entries, so
        // its later insert at index 2 has a valid position. For example, three songs give size 3,
        // which passes. The native ad is always requested.
        if(selectedPlaylists.size() > 2){
            loadNativeBannerAd();
        }
        loadNativeAd();
    }

    /**
     * Requests a native ad and puts it into selectedPlaylists once loaded. Both ad requests finish
     * asynchronously, so which one loads first changes the size this callback sees and so where it
     * inserts.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "FB_NATIVE_AD_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    // Lists with more than six entries get the ad as the sixth row (index 5).
                    // Shorter lists get it appended at the end, so four songs put it at position
                    // 5.
                    if(selectedPlaylists.size() > 6){
                        selectedPlaylists.add(5, ad);
                        selectedPlayListAdapter.notifyDataSetChanged();
                    }else {
                        selectedPlaylists.add(ad);
                        selectedPlayListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        nativeAd.loadAd();
    }

    private void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(this, "FB_NATIVE_BANNER_AD_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                LogUtils.printf("Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                LogUtils.printf("Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                if (ad != null) {
                    // The banner becomes the third row, pushing the song at index 2 and everything
                    // after it down by one.
                    selectedPlaylists.add(2, ad);
                    selectedPlayListAdapter.notifyDataSetChanged();
                }
                LogUtils.printf("Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                LogUtils.printf("Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                LogUtils.printf("Native ad impression logged!");
            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Turns the JSON array string into SelectedPlaylist rows with title, duration, art and their
     * index, refilling the shared selectedPlaylists field and returning that same object. If the
     * string is null or not valid JSON, or an entry lacks a key, the rows read before the failure
     * are kept and the rest are skipped.
     */
    private ArrayList<Object> getSelectedPlaylist(String mSelectedSongList) {
        if(selectedPlaylists != null){
            // Clearing first drops any ads and old rows, so a rebuild starts from songs only.
            selectedPlaylists.clear();
        }
        try {
            JSONArray jArray = new JSONArray(mSelectedSongList);
            for (int i = 0; i < jArray.length(); i++) {
                SelectedPlaylist mArrayObj = new SelectedPlaylist();
                mArrayObj.setTitle(jArray.getJSONObject(i).getString("album_song_title_"));
                mArrayObj.setDuration(jArray.getJSONObject(i).getString("album_song_duration_"));
                mArrayObj.setPic(jArray.getJSONObject(i).getString("_uri"));
                // Stores the JSON index, which stays correct even after ads shift the row's place
                // in the list.
                mArrayObj.setPosition(i);
                selectedPlaylists.add(mArrayObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedPlaylists;
    }
}
