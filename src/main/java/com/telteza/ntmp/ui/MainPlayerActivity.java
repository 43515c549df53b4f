/*
 * Full-screen player screen that shows the current track from a JSON song list kept in default
 * SharedPreferences and drives playback by starting PlaybackService with action intents, while
 * reading its static mPlayer for play state, duration and seeking. Elapsed and total time arrive
 * by a broadcast receiver registered in onResume and unregistered in onStop; track changes arrive
 * through onResult by way of the static mOnResultReceiver. The stored index
 * "_player_selected_song_position" is the shared state: the ViewPager, the playlist dialog, the
 * ringtone action and onResult all read it, and each writer stores it before sending PLAY. The
 * screen also offers a volume dialog bound to the music stream, setting the current track as
 * ringtone, and banner and interstitial ads.
 */
package com.telteza.ntmp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.telteza.ntmp.AdModule.Banner;
import com.telteza.ntmp.AdModule.Interestial;
import com.telteza.ntmp.OnPrepareEventListener;
import com.telteza.ntmp.OnResultReceiver;
import com.telteza.ntmp.R;
import com.telteza.ntmp.others.CircularSeekBar;
import com.telteza.ntmp.others.Utils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnResultReceiver so the playback side can push the chosen track, its index and the
 * play state through the static mOnResultReceiver field.
 */
public class MainPlayerActivity extends Activity implements OnResultReceiver {


    ToggleButton ib_play_below_player;
    ImageButton ib_previous_below_player, ib_next_below_player;
    SeekBar sb_progress_playerscr;
    TextView tvCountTimerPlayer, tvTotalTime, tvBack;
    SharedPreferences prefs;
    BroadcastReceiver receiver;

    /**
     * The volume dialog, built once in onCreate and reused by every tap on tvVoluemSet; the
     * playlist click builds its own local dialog of the same name, which hides this field inside
     * that listener.
     */
    Dialog mDialog;


    ViewPager mViewPager;

    TextView SongAblum;
    TextView tvSongTitletv;
    CustomPagerAdapter pagerAdapter;
    private AudioManager audioManager = null;
    CircularSeekBar volumeSeekbar;
    TextView tvProgressShow;

    public static OnPrepareEventListener mOnPrepareListener;
    /**
     * Static, so it outlives this activity; onCreate points it at the newest instance and
     * onDestroy clears it only when it still points at the instance being destroyed.
     */
    public static OnResultReceiver mOnResultReceiver;
    /**
     * Last parse of the stored song list; updateUIValue, initViewPager and the playlist dialog
     * each parse it again, and the ringtone action reads whichever parse ran last.
     */
    JSONArray mSongJson;

    int[] mColors;

    TextView tvTotalSongNumber, tvCurrentPosition;

    TextView tvSongTitle;
    TextView tvSongAblum;

    TextView tvSetRingTone;
    TextView tvVoluemSet;
    TextView tvPlaylist;
    LinearLayout player_screen_bg;
    Interestial interestialAdmob;

    /**
     * Set only when pausing actually showed an interstitial, so the next onResume, which runs on
     * return from the ad, skips rebuilding the pager once and clears the flag.
     */
    boolean isInterestailShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView or the framework throws; the volume
        // stream call makes hardware volume keys change music volume while this screen is in
        // front.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_player);

        // Runs after setContentView because the banner is placed into the rlBannerAd layout from
        // that view tree.
        initAdmob();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The dialog views are looked up here, before initUI, because initUI calls
        // initVolumeControls, which uses volumeSeekbar and tvProgressShow.
        mDialog = new Dialog(MainPlayerActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog);

        volumeSeekbar = (CircularSeekBar) mDialog.findViewById(R.id.circularSeekBar1);
        volumeSeekbar.getProgress();
        tvProgressShow = (TextView) mDialog.findViewById(R.id.tvProgressShow);
        try {
            int[] MyColorar = getResources().getIntArray(R.array.default_rainbow);
            prefs.getInt("_color_theam", MyColorar[0]);
            tvProgressShow.setTextColor(getResources().getColor(R.color.colorAccent));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Binds views and listeners; it must come after the dialog lookups above for the reason
        // given there.
        initUI();
        // The pager has no adapter yet at this point; initViewPager sets one in onResume and moves
        // it to the stored page again.
        updateUIValue(prefs.getInt("_player_selected_song_position", 0));


        try {
            mColors = getResources().getIntArray(R.array.default_rainbow);
            prefs.getInt("_color_theam", mColors[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Static reference to this instance; onResult calls arrive here until another instance
            // replaces it or onDestroy clears it.
            mOnResultReceiver = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each broadcast carries "playtime" as a long and "total_time" as an int, both in
        // milliseconds; every update sits in its own try so one failing view does not stop the
        // others.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    long playtime = intent.getLongExtra("playtime", 0);
                    tvCountTimerPlayer.setText(Utils.formatTimeMillis(playtime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    long playtime = intent.getLongExtra("playtime", 0);
                    int totalDuration = intent.getIntExtra("total_time", 0);
                    if (playtime % 2 == 0) {
                        sb_progress_playerscr.setProgress(Utils.getProgressPercentage(playtime, totalDuration));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    int totalDuration = intent.getIntExtra("total_time", 0);
                    tvTotalTime.setText(Utils.formatTimeMillis(totalDuration));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Only drags by the user seek: setProgress calls from the receiver report fromUser false,
        // so they move the bar without sending the player back to that spot.
        sb_progress_playerscr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    try {
                        int totalDuration = PlaybackService.mPlayer.getDuration();
                        // Utils.progressToTimer turns the bar position back into milliseconds
                        // against the player's duration; if mPlayer is null the exception is
                        // caught and nothing seeks.
                        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
                        // forward or backward to certain seconds
                        PlaybackService.mPlayer.seekTo(currentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Broadcasts are only received between this registration and the unregister call in
            // onStop.
            registerReceiver(receiver, new IntentFilter("com.kmplayer.apps"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After returning from an interstitial the pager is left as it was; any other resume
        // rebuilds it from the stored list.
        if (isInterestailShow) {
            isInterestailShow = false;
        } else {
            try {
                // If PlaybackService.mPlayer is null the exception is caught and the pager is not
                // built on this resume.
                initViewPager(PlaybackService.mPlayer.isPlaying());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Saves the player's current position in milliseconds under "_play_pause_state";
            // onPageSelected resets that value to 0 when a different track is chosen.
            if (PlaybackService.mPlayer != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("_play_pause_state", PlaybackService.mPlayer.getCurrentPosition());
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference in its onCreate, so only
        // a reference to this instance is cleared.
        if (mOnResultReceiver == this) {
            mOnResultReceiver = null;
        }
    }

    /**
     * Refreshes the play toggle, the counter, the total and the title and album; the parameter
     * feeds only the counter, while pager page, title and album use the stored preference index,
     * so callers keep both equal.
     */
    private void updateUIValue(int position) {
        try {
            if (PlaybackService.mPlayer.isPlaying()) {
                ib_play_below_player.setChecked(true);
            } else {
                ib_play_below_player.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Shown 1-based: stored index 2 in a list of 10 songs reads "3" here and " / 10" in
            // the total.
            tvCurrentPosition.setText("" + (position + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String jsonArraySelectedSong = prefs.getString("_player_selected_song_list", "");
            // If parsing fails, mSongJson keeps its earlier value and the total text is left
            // unchanged.
            mSongJson = new JSONArray(jsonArraySelectedSong);
            int totalSongNumber = mSongJson.length();
            tvTotalSongNumber.setText(" / " + totalSongNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            mViewPager.setCurrentItem(prefs.getInt("_player_selected_song_position", 0));
            System.out.println("TAG =========== Selected position is " + prefs.getInt("_player_selected_song_position", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An index outside the array makes getJSONObject throw; the catch leaves the earlier
            // title in place, and the album below behaves the same.
            tvSongTitle.setText("" + mSongJson.getJSONObject(prefs.getInt("_player_selected_song_position", 0)).getString("_track_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvSongAblum.setText("" + mSongJson.getJSONObject(prefs.getInt("_player_selected_song_position", 0)).getString("_track_album"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers the file at path in MediaStore as a ringtone-only audio row and makes that row the
     * default phone ringtone; any failure is caught and printed.
     */
    public void setRingTone(String path) {
        try {
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.SIZE, 215454);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.ARTIST, "sathi_music_player");
            values.put(MediaStore.Audio.Media.DURATION, 230);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // The content URI is chosen from the file path, so the delete and insert below act on
            // the same collection.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // Any row already recorded for this path is removed first, so the insert below creates
            // the only row for the file.
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            Uri newUri = getContentResolver().insert(uri, values);
            try {
                // If setting the default fails, no success toast is shown.
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Toast.makeText(MainPlayerActivity.this, "Successfully set ringtone . ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The seekbar range is set to the music stream's maximum, so progress equals the volume index:
     * with a maximum of 15, progress 7 sets volume 7.
     */
    private void initVolumeControls() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            try {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                try {
                    // Runs before the listener is attached below, so showing the current volume
                    // does not call setStreamVolume.
                    volumeSeekbar.setProgress(volume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tvProgressShow.setText("" + volume);
                    tvProgressShow.setTextColor(getResources().getColor(R.color.colorAccent));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every change, by touch or by code after this point, writes the volume straight to
            // the music stream.
            volumeSeekbar
                    .setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(CircularSeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(CircularSeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                            tvProgressShow.setText("" + progress);
                            tvProgressShow.setTextColor(getResources().getColor(R.color.colorAccent));
                            System.out.println(" progress " + progress);
                            // Flags 0 set the volume without asking the system to show its own
                            // volume panel.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Called through the static mOnResultReceiver; setChecked only changes the toggle's look and
     * does not run its click listener, so no play or pause intent is sent from here.
     */
    @Override
    public void onResult(JSONObject object, boolean isPlaying, int positionSelected) {
        try {
            System.out.println("TAG ====Selected dara Item  ======  " + object.toString());
            try {
                if (isPlaying) {
                    ib_play_below_player.setChecked(true);
                } else {
                    ib_play_below_player.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PlaybackService.mPlayer != null) {
                // If positionSelected differs from the page shown and initViewPager has attached
                // its listener, this move fires onPageSelected, which stores the index and sends
                // PLAY.
                mViewPager.setCurrentItem(positionSelected);
                updateUIValue(positionSelected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds views and attaches every click listener; tvSongTitletv and tvSongTitle bind the same
     * view id, as do SongAblum and tvSongAblum.
     */
    private void initUI() {
        tvSongTitletv = (TextView) findViewById(R.id.tvSongTitle);
        SongAblum = (TextView) findViewById(R.id.tvSongAblum);
        tvCountTimerPlayer = (TextView) findViewById(R.id.tvCountTimerPlayer);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        sb_progress_playerscr = (SeekBar) findViewById(R.id.sb_progress_playerscr);
        tvBack = (TextView) findViewById(R.id.tvBack);
        ib_previous_below_player = (ImageButton) findViewById(R.id.ib_previous_below_player);
        ib_play_below_player = (ToggleButton) findViewById(R.id.ib_play_below_player);
        ib_next_below_player = (ImageButton) findViewById(R.id.ib_next_below_player);
        mViewPager = (ViewPager) findViewById(R.id.pagerplayer);

        tvTotalSongNumber = (TextView) findViewById(R.id.tvTotalSongNumber);
        tvCurrentPosition = (TextView) findViewById(R.id.tvCurrentPosition);

        tvSongTitle = (TextView) findViewById(R.id.tvSongTitle);
        tvSongAblum = (TextView) findViewById(R.id.tvSongAblum);

        tvSetRingTone = (TextView) findViewById(R.id.tvSetRingTone);
        tvVoluemSet = (TextView) findViewById(R.id.tvVoluemSet);
        tvPlaylist = (TextView) findViewById(R.id.tvPlaylist);

        player_screen_bg = (LinearLayout) findViewById(R.id.player_screen_bg);

        // Uses the dialog views looked up in onCreate before initUI was called.
        initVolumeControls();

        // Each tap builds a fresh full-screen dialog listing the stored song list again, so it
        // reflects the list as last saved.
        tvPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog mDialog = new Dialog(MainPlayerActivity.this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.current_play_list);
                mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                ImageButton btCross = (ImageButton) mDialog.findViewById(R.id.btCross);

                ListView listItem = (ListView) mDialog.findViewById(R.id.listItem);
                RelativeLayout topp = (RelativeLayout) mDialog.findViewById(R.id.topp);

                try {
                    String jsonArraySelectedSong = prefs.getString("_player_selected_song_list", "");
                    mSongJson = new JSONArray(jsonArraySelectedSong);
                    mSongJson.length();

                    CurrentPlaylistAdapter currentPlaylistAdapter = new CurrentPlaylistAdapter(MainPlayerActivity.this, mSongJson);
                    // The adapter is set on the ListView only after construction; if parsing
                    // throws, the list stays empty but the dialog still opens.
                    currentPlaylistAdapter.notifyDataSetChanged();
                    listItem.setAdapter(currentPlaylistAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Stores the tapped row as the song index and starts PLAY; the pager is
                        // not moved here.
                        mDialog.dismiss();
                        try {
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("_player_selected_song_position", i);
                            edit.apply();
                            Intent intent = new Intent(MainPlayerActivity.this, PlaybackService.class);
                            intent.setAction("com.telteza.musicplayer.action.PLAY");
                            startService(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                btCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();

            }
        });

        tvVoluemSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the single volume dialog built in onCreate; its seekbar was filled in by
                // initVolumeControls.
                mDialog.show();
            }
        });

        tvSetRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainPlayerActivity.this);

                alertDialogBuilder.setTitle(getString(R.string.Alert));
                alertDialogBuilder.setMessage(getString(R.string.Do_you_want_to_set_Ring_Tone))
                        .setCancelable(false).setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                try {
                                    // The path comes from the song at the stored index in
                                    // mSongJson as last parsed; a missing key or index throws and
                                    // the ringtone is not changed.
                                    String path = mSongJson.getJSONObject(prefs.getInt("_player_selected_song_position", 0)).getString("_track_song_path");
                                    setRingTone(path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                // setCancelable(false) means only the two buttons close this dialog.
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainPlayerActivity.this.finish();
            }
        });

        // Previous and next do not change the stored index here; they send the REWIND and SKIP
        // actions.
        ib_previous_below_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPlayerActivity.this, PlaybackService.class);
                intent.setAction("com.telteza.musicplayer.action.REWIND");
                startService(intent);

            }
        });
        // When a track is playing, a loaded interstitial is shown and then PAUSE is sent;
        // otherwise, or when no player exists yet, PLAY is sent.
        ib_play_below_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (PlaybackService.mPlayer != null) {
                        if (PlaybackService.mPlayer.isPlaying()) {
                            try {
                                if (interestialAdmob != null) {
                                    if (interestialAdmob.isLoadedInterestial()) {
                                        interestialAdmob.showInterstitial();
                                        // Marks the coming onResume, on return from the ad, so it
                                        // does not rebuild the pager.
                                        isInterestailShow = true;
                                    } else {
                                        isInterestailShow = false;
                                    }
                                } else {
                                    isInterestailShow = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            Intent intent = new Intent(MainPlayerActivity.this, PlaybackService.class);
                            intent.setAction("com.telteza.musicplayer.action.PAUSE");
                            startService(intent);


                        } else {
                            Intent intent = new Intent(MainPlayerActivity.this, PlaybackService.class);
                            intent.setAction("com.telteza.musicplayer.action.PLAY");
                            startService(intent);
                        }
                    } else {
                        Intent intent = new Intent(MainPlayerActivity.this, PlaybackService.class);
                        intent.setAction("com.telteza.musicplayer.action.PLAY");
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ib_next_below_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPlayerActivity.this, PlaybackService.class);
                intent.setAction("com.telteza.musicplayer.action.SKIP");
                startService(intent);

            }
        });
    }

    /**
     * Rebuilds the adapter from the stored song list on each resume and replaces the page
     * listener; the parameter is not read.
     */
    private void initViewPager(boolean isPlaying) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        try {
            String jsonArraySelectedSong = prefs.getString("_player_selected_song_list", "");
            mSongJson = new JSONArray(jsonArraySelectedSong);
            pagerAdapter = new CustomPagerAdapter(MainPlayerActivity.this, mSongJson);
            mViewPager.setAdapter(pagerAdapter);


            // Drops the listener an earlier resume added, and restores the stored page before the
            // listener is added again, so this initial move does not send PLAY.
            mViewPager.clearOnPageChangeListeners();
            mViewPager.setCurrentItem(prefs.getInt("_player_selected_song_position", 0));
            // The listener turns each page swipe into a track change.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // A swipe from page 3 to page 4 stores index 4, resets the saved playback
                    // position to 0 and starts PLAY for that track.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt("_player_selected_song_position", position);
                    edit.putInt("_play_pause_state", 0);//reset song duration;
                    edit.apply();

                    Intent intent = new Intent(MainPlayerActivity.this, PlaybackService.class);
                    intent.setAction("com.telteza.musicplayer.action.PLAY");
                    startService(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the mobile ads SDK with the app id, places a banner at the bottom of rlBannerAd
     * and starts loading an interstitial early, so one may be ready when the user pauses.
     */
    private void initAdmob() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        Banner.showBannerAd(this, (RelativeLayout) findViewById(R.id.rlBannerAd), RelativeLayout.ALIGN_PARENT_BOTTOM, false);
        interestialAdmob = new Interestial(this);
        interestialAdmob.gotoloadInterstitial();
    }
}
