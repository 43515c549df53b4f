/*
 * Plays tracks from a JSON list kept in shared preferences, driven by action intents that arrive
 * at onStartCommand, including those sent by the notification's own buttons. The track index and
 * the resume offset live in preferences under "_player_selected_song_position" and
 * "_play_pause_state", so play, pause, skip, rewind and completion coordinate through them and the
 * static currentSongIndex. Each play or pause rebuilds the notification and reports the current
 * track and playing state to three screens through their static receivers. An Updater thread
 * broadcasts progress once a second, while an audio focus listener and a becoming-noisy receiver
 * pause, resume or stop playback. relaxResources releases the player and stops the service, after
 * which onDestroy tears down what is left.
 */
package com.telteza.ntmp.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.telteza.ntmp.R;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

public class PlaybackService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
    /**
     * These strings are what onStartCommand switches on; myNotification wraps SKIP, REWIND, STOP,
     * PLAY and PAUSE in PendingIntents aimed back at this service.
     */
    public static final String ACTION_STOP = "com.telteza.musicplayer.action.STOP";
    public static final String ACTION_PAUSE = "com.telteza.musicplayer.action.PAUSE";
    public static final String ACTION_PLAY = "com.telteza.musicplayer.action.PLAY";
    public static final String ACTION_URL = "com.telteza.musicplayer.action.URL";
    public static final String ACTION_REWIND = "com.telteza.musicplayer.action.REWIND";
    public static final String ACTION_SKIP = "com.telteza.musicplayer.action.SKIP";
    // The volume we set the media player to when we may keep playing at a reduced volume
    public static final float DUCK_VOLUME = 0.1f;
    // The tag we put on debug messages
    static final String TAG = "MyServiceBackPlay ";
    /**
     * onStartCommand turns this action into PAUSE or PLAY, depending on whether the player is
     * playing at that moment.
     */
    public static final String ACTION_TOGGLE_PLAYBACK = "com.example.android.musicplayer.action.TOGGLE_PLAYBACK";
    /**
     * Static, so the index is shared by every instance in the process. It mirrors
     * "_player_selected_song_position" and is read by the notification, the screen callbacks and
     * onCompletion's end-of-list check.
     */
    static int currentSongIndex = 0;
    /**
     * Static and public. It is null whenever relaxResources or onDestroy has released it, which is
     * why most uses are null-checked or wrapped in try blocks.
     */
    public static MediaPlayer mPlayer;
    /**
     * One broadcast Intent is reused by sendResult, which overwrites its extras on each tick.
     */
    Intent intent;
    NotificationManager notificationManager;
    /**
     * Created in onCreate and started by the first onStartCommand. A Thread can be started only
     * once, so the isRunning check is what keeps later commands from calling start() again.
     */
    Updater updater;
    /**
     * Parsed from "_player_selected_song_list" on each playRequest. Every per-track lookup indexes
     * it with currentSongIndex.
     */
    JSONArray mSongJson;
    NotificationCompat.Builder mBuilder;
    public static final String BROADCAST_ACTION = "com.kmplayer.apps";
    /**
     * Set when a transient focus loss interrupts playback, and consumed by the next focus gain to
     * decide whether to resume.
     */
    private boolean playingBeforeInterruption = false;
    private AudioManager am;
    private IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private PlaybackService.NoisyAudioStreamReceiver noisyAudioStreamReceiver = new PlaybackService.NoisyAudioStreamReceiver();

    /**
     * Creates the objects later methods use without null checks: the broadcast intent, the updater
     * thread (not yet started), the audio manager for focus requests and the notification manager.
     */
    public void onCreate()
    {
        Log.i(TAG, "debug: Creating service");
        intent = new Intent(BROADCAST_ACTION);
        updater = new Updater();
        am = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * The Updater calls this once per second. Nothing is broadcast while paused or stopped, so
     * listeners keep the last reported position. Example: 1.5 s into a 200 s track sends playtime
     * 1500 and total_time 200000, both in milliseconds.
     */
    public void sendResult(MediaPlayer mPlayer)
    {
        try
        {
            if (mPlayer != null && mPlayer.isPlaying())
            {
                long position = mPlayer.getCurrentPosition();

                int total_duration = mPlayer.getDuration();

                intent.putExtra("playtime", position);
                intent.putExtra("total_time", total_duration);
                intent.putExtra("isPlaying", mPlayer.isPlaying());
                sendBroadcast(intent);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    /**
     * Teardown runs in four independent try blocks, so one failure does not skip the rest. For
     * example, unregistering a receiver that was never registered because focus was denied throws,
     * yet the others still run. Interrupting the updater ends its loop at its next sleep.
     */
    public void onDestroy()
    {
        super.onDestroy();
        System.out.println("destroying...");
        try
        {
            if (updater.isRunning)
            {
                updater.interrupt();
                Log.d("acd", "Destroyed");
                updater.isRunning = false;
                updater = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Id 1 is the id that myNotification and Picasso post under.
            notificationManager.cancel(1);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            am.abandonAudioFocus(afChangeListener);
            unregisterReceiver(noisyAudioStreamReceiver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Every command first makes sure the progress updater is running, then dispatches on the
     * action. START_REDELIVER_INTENT asks the system to restart the service with the last intent
     * if it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        try
        {
            if (!updater.isRunning())
            {
                updater.start();
                Log.d("acd", "Started");
                updater.isRunning = true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (intent.getAction() != null)
        {
            switch (intent.getAction())
            {
                case ACTION_PLAY:
                    // PLAY resets without clearing the saved offset, so playback resumes at the
                    // position stored by the last pause.
                    resetPlayerforPlay();
                    currentSongIndex = PrefUtils.fetchIntFromSP(this, "_player_selected_song_position", 0);
                    playRequest(currentSongIndex);
                    break;
                case ACTION_PAUSE:
                    // Storing the index and the millisecond position before pausing lets a later
                    // PLAY reopen the same track at the same point.
                    PrefUtils.saveIntInSP(this, "_player_selected_song_position", currentSongIndex);
                    if (mPlayer != null)
                        PrefUtils.saveIntInSP(this, "_play_pause_state", mPlayer.getCurrentPosition());
                    pauseRequest();
                    break;
                case ACTION_STOP:
                    // stopRequest ends in relaxResources, which releases the player and stops the
                    // service.
                    stopRequest();
                    break;
                case ACTION_REWIND:
                    // From index 0 this stores 0 again, so the track after it comes next.
                    // resetPlayer zeroes the saved offset so the new track starts at the beginning.
                    PrefUtils.saveIntInSP(this, "_player_selected_song_position", Math.max(currentSongIndex - 1, 0));
                    resetPlayer();
                    currentSongIndex = PrefUtils.fetchIntFromSP(this, "_player_selected_song_position", 0);
                    playRequest(currentSongIndex);
                    break;
                case ACTION_SKIP:
                    // Skip stores index plus one with no upper bound, and playRequest clamps it.
                    // Example: with three tracks at index 2 this stores 3, and playRequest replays
                    // index 2 from the start because resetPlayer zeroed the offset.
                    PrefUtils.saveIntInSP(this, "_player_selected_song_position", currentSongIndex + 1);
                    currentSongIndex = PrefUtils.fetchIntFromSP(this, "_player_selected_song_position", 0);
                    resetPlayer();
                    playRequest(currentSongIndex);
                    break;
                case ACTION_TOGGLE_PLAYBACK:
                    // The headset key: what PAUSE does while playing, else what PLAY does.
                    return onStartCommand(new Intent(this, PlaybackService.class).setAction(
                            mPlayer != null && mPlayer.isPlaying() ? ACTION_PAUSE : ACTION_PLAY), flags, startId);
            }
        }
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Unlike resetPlayer, this leaves "_play_pause_state" untouched so the following playRequest
     * resumes mid-track. A new player gets only the completion listener, and an existing one
     * returns to idle so that setDataSource is accepted.
     */
    void resetPlayerforPlay()
    {
        try
        {
            if (mPlayer == null)
            {
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(this);

            } else
            {
                mPlayer.reset();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Used by skip, rewind and track completion. It zeroes the saved offset with a synchronous
     * commit, so the next playRequest that reads the default preferences seeks to 0. It then
     * returns the player to idle the same way resetPlayerforPlay does.
     */
    void resetPlayer()
    {
        try
        {
            SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            mEditor.putInt("_play_pause_state", 0);
            mEditor.commit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if (mPlayer == null)
            {
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(this);

            } else
            {
                mPlayer.reset();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Pausing a null player throws and is caught, but the notification and screens are still
     * refreshed and show the not-playing state. The position is not stored here; ACTION_PAUSE
     * stores it before calling this method.
     */
    public void pauseRequest()
    {

        try
        {
            mPlayer.pause();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        myNotification();
        registerCallbacks();

    }

    /**
     * The isPlaying check guards only this call. relaxResources calls stop on any non-null player
     * before releasing it, then ends the service.
     */
    public void stopRequest()
    {

        if (mPlayer != null && mPlayer.isPlaying())
            mPlayer.stop();

        relaxResources();
    }

    /**
     * Plays entry songIndex of the list stored under "_player_selected_song_list", clamped
     * to 0..length-1, and resumes at the millisecond offset stored under "_play_pause_state".
     * Callers reset the player first because setDataSource is only accepted in the idle state. If
     * the list cannot be parsed, mSongJson keeps its previous value. With an empty list the clamp
     * gives -1, so the lookup throws and is caught.
     */
    public void playRequest(int songIndex)
    {
        try
        {
            currentSongIndex = songIndex;
            try
            {
                if (currentSongIndex < 0)
                    currentSongIndex = 0;
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // The empty default makes the JSONArray constructor throw when no list is stored,
                // and the catch leaves mSongJson as it was.
                String array = PrefUtils.fetchStringFromSP(this, "_player_selected_song_list", "");
                mSongJson = new JSONArray(array);
                if (currentSongIndex >= mSongJson.length())
                    currentSongIndex = mSongJson.length() - 1;
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            // A player released by relaxResources is null at this point. The new one starts idle,
            // so setDataSource below is accepted.
            if (mPlayer == null)
            {
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(this);

            }
            try
            {
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // prepare is synchronous, so seekTo and start act on a prepared player. Any
                // failure here, such as a bad path, a missing index or the wrong state, abandons
                // the track, but the notification and callbacks below still run.
                mPlayer.setDataSource(mSongJson.getJSONObject(currentSongIndex).getString("_track_song_path"));
                mPlayer.prepare();
                mPlayer.seekTo(mPreferences.getInt("_play_pause_state", 0));
                mPlayer.start();

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                myNotification();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            registerCallbacks();

        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Focus is requested after every play attempt, including failed ones. The noisy receiver
        // is registered only when focus is granted.
        int result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            registerReceiver(noisyAudioStreamReceiver, intentFilter);
        }

    }

    /**
     * Releases the player and tells all three screens the current track is not playing. It then
     * removes the notification and stops the service, which leads to onDestroy. Each screen
     * callback has its own try, so a null list or bad index for one does not block the others.
     */
    void relaxResources()
    {
        // stop and release the Media Player, if it's available
        if (mPlayer != null)
        {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        try
        {
            if (HomeActivity.mOnResultReceiver != null)
                HomeActivity.mOnResultReceiver.onResult(mSongJson.getJSONObject(currentSongIndex), false, currentSongIndex);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if (SelectedAlbumListActivity.mOnResultReceiver != null)
                SelectedAlbumListActivity.mOnResultReceiver.onResult(mSongJson.getJSONObject(currentSongIndex), false, currentSongIndex);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if (MainPlayerActivity.mOnResultReceiver != null)
                MainPlayerActivity.mOnResultReceiver.onResult(mSongJson.getJSONObject(currentSongIndex), false, currentSongIndex);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        notificationManager.cancel(1);
        // service is no longer necessary
        stopForeground(true);
        stopSelf();
    }

    /**
     * Pushes the current track object, playing flag and index to each screen that has set its
     * static receiver. A null player or list throws inside that screen's try, and that screen gets
     * no update.
     */
    private void registerCallbacks()
    {
        try
        {
            System.out.println("TAG =================== Home mOnResult");
            if (HomeActivity.mOnResultReceiver != null)
                HomeActivity.mOnResultReceiver.onResult(mSongJson.getJSONObject(currentSongIndex), mPlayer.isPlaying(), currentSongIndex);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if (SelectedAlbumListActivity.mOnResultReceiver != null)
                SelectedAlbumListActivity.mOnResultReceiver.onResult(mSongJson.getJSONObject(currentSongIndex), mPlayer.isPlaying(), currentSongIndex);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            if (MainPlayerActivity.mOnResultReceiver != null)
                MainPlayerActivity.mOnResultReceiver.onResult(mSongJson.getJSONObject(currentSongIndex), mPlayer.isPlaying(), currentSongIndex);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Builds both layouts from scratch on every call and fills them with the current track's art,
     * name, artist and album. It wires the buttons to service actions and posts the result under
     * id 1. The play button sends PAUSE while playing and PLAY otherwise, so from the notification
     * it acts as a toggle.
     */
    public void myNotification()
    {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.ic_logo, "Playing... ",
                System.currentTimeMillis());

        RemoteViews expanded_view = new RemoteViews(getPackageName(), R.layout.notification_view);
        RemoteViews expanded_bigview = new RemoteViews(getPackageName(), R.layout.notification_view_expanded);
        Intent notificationIntent = new Intent(this, HomeActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //SET THE NO CLEAR FLAG
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.icon = R.drawable.ic_logo;
        notification.contentView = expanded_view;
        notification.bigContentView = expanded_bigview;
        notification.priority = Notification.PRIORITY_MAX;
        notification.when = 1;
        notification.tickerText = getString(R.string.app_name);

        // Tapping the notification body opens HomeActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        notification.contentIntent = contentIntent;
        try
        {
            // A missing field in the track object skips only its own try block, and that view
            // keeps its layout default.
            String Track_ART = mSongJson.getJSONObject(currentSongIndex).getString("_uri");
            // Load image


            expanded_view.setImageViewResource(R.id.iv_album_art, R.drawable.ic_logo);
            expanded_bigview.setImageViewResource(R.id.iv_album_art, R.drawable.ic_logo);

            // Picasso sets the art into the RemoteViews and posts the notification under id 1
            // itself, so that id and the mPlayer != null condition must match the notify call below.
            if (mPlayer != null)
            {
                Picasso.with(this)
                        .load(Track_ART)
                        .placeholder(R.drawable.ic_logo)
                        .error(R.drawable.ic_logo)
                        .into(expanded_bigview, R.id.iv_album_art, 1, notification);

                Picasso.with(this)
                        .load(Track_ART)
                        .placeholder(R.drawable.ic_logo)
                        .error(R.drawable.ic_logo)
                        .into(expanded_view, R.id.iv_album_art, 1, notification);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            String Track_Name = mSongJson.getJSONObject(currentSongIndex).getString("_track_name");
            expanded_view.setTextViewText(R.id.tv_track, Track_Name);
            expanded_bigview.setTextViewText(R.id.tv_track, Track_Name);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            String Artist_Name = mSongJson.getJSONObject(currentSongIndex).getString("_artist");

            expanded_view.setTextViewText(R.id.tv_artist, Artist_Name);
            expanded_bigview.setTextViewText(R.id.tv_artist, Artist_Name);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            String Album_Name = mSongJson.getJSONObject(currentSongIndex).getString("_track_album");
            expanded_view.setTextViewText(R.id.tv_album, Album_Name);
            expanded_bigview.setTextViewText(R.id.tv_album, Album_Name);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            expanded_view.setImageViewResource(R.id.iv_previous, R.drawable.ic_skip_previous_white_24dp);
            expanded_bigview.setImageViewResource(R.id.iv_previous, R.drawable.ic_skip_previous_white_24dp);


            expanded_view.setImageViewResource(R.id.iv_next, R.drawable.ic_skip_next_white_24dp);
            expanded_bigview.setImageViewResource(R.id.iv_next, R.drawable.ic_skip_next_white_24dp);

            if (mPlayer.isPlaying())
            {
                expanded_view.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_white_24dp);
                expanded_bigview.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_white_24dp);

            } else
            {
                expanded_view.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_white_24dp);
                expanded_bigview.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_white_24dp);
            }

            expanded_view.setImageViewResource(R.id.iv_cross, android.R.drawable.ic_menu_close_clear_cancel);
            expanded_bigview.setImageViewResource(R.id.iv_cross, android.R.drawable.ic_menu_close_clear_cancel);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        //this is the intent that is supposed to be called when the
        //button is clicked

        Intent mIntent = new Intent(this, PlaybackService.class);
        mIntent.setAction(PlaybackService.ACTION_SKIP);
        final int skipRequestCode = 100;
        // Each control gets its own request code, and the actions also differ, so each
        // PendingIntent starts its own command.
        PendingIntent pendingIntent = PendingIntent.getService(this, skipRequestCode,
                mIntent, 0);
        expanded_view.setOnClickPendingIntent(R.id.iv_next, pendingIntent);
        expanded_bigview.setOnClickPendingIntent(R.id.iv_next, pendingIntent);

        Intent mIntent2 = new Intent(this, PlaybackService.class);
        mIntent2.setAction(PlaybackService.ACTION_REWIND);
        final int rewindRequestCode = 200;
        PendingIntent pendingIntent2 = PendingIntent.getService(this, rewindRequestCode,
                mIntent2, 0);
        expanded_view.setOnClickPendingIntent(R.id.iv_previous, pendingIntent2);
        expanded_bigview.setOnClickPendingIntent(R.id.iv_previous, pendingIntent2);


        Intent mIntent3 = new Intent(this, PlaybackService.class);
        mIntent3.setAction(PlaybackService.ACTION_STOP);
        final int stopRequestCode = 300;
        PendingIntent pendingIntent3 = PendingIntent.getService(this, stopRequestCode,
                mIntent3, 0);
        expanded_view.setOnClickPendingIntent(R.id.iv_cross, pendingIntent3);
        expanded_bigview.setOnClickPendingIntent(R.id.iv_cross, pendingIntent3);

        Intent mIntent4 = new Intent(this, PlaybackService.class);
        mIntent4.setAction(PlaybackService.ACTION_PLAY);
        final int playRequestCode = 400;
        PendingIntent pendingIntent4 = PendingIntent.getService(this, playRequestCode,
                mIntent4, 0);

        Intent mIntent5 = new Intent(this, PlaybackService.class);
        mIntent5.setAction(PlaybackService.ACTION_PAUSE);
        final int pauseRequestCode = 500;
        PendingIntent pendingIntent5 = PendingIntent.getService(this, pauseRequestCode,
                mIntent5, 0);

        // This block sets the final play icon and its click target. A null player counts as not
        // playing, so in that case the button sends PLAY.
        if (mPlayer != null && mPlayer.isPlaying())
        {
            //Bind intent to view here
            expanded_view.setOnClickPendingIntent(R.id.iv_play, pendingIntent5);
            expanded_bigview.setOnClickPendingIntent(R.id.iv_play, pendingIntent5);
            expanded_view.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_white_24dp);
            expanded_bigview.setImageViewResource(R.id.iv_play, R.drawable.ic_pause_white_24dp);

        } else
        {
            //Bind intent to view here
            expanded_view.setOnClickPendingIntent(R.id.iv_play, pendingIntent4);
            expanded_bigview.setOnClickPendingIntent(R.id.iv_play, pendingIntent4);
            expanded_view.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_white_24dp);
            expanded_bigview.setImageViewResource(R.id.iv_play, R.drawable.ic_play_arrow_white_24dp);
        }
        try
        {
            if (mPlayer != null)
            {
                // Pass the Notification to the NotificationManager:
                notificationManager.notify(1, notification);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * playRequest prepares synchronously, so no step waits on this callback.
     */
    @Override
    public void onPrepared(MediaPlayer mPlayer)
    {


    }

    /**
     * Returning true marks the error as handled, so the player does not also call onCompletion.
     * Playback then ends through relaxResources, which stops the service.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        Toast.makeText(getApplicationContext(), "Media player error! Resetting.",
                Toast.LENGTH_SHORT).show();
        Log.e(TAG, "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));
        relaxResources();
        return true;
    }

    /**
     * Advances through the list after a track ends. Example: with four tracks at stored index 1,
     * the check 2 < 4 passes, so it stores 2 and plays track 2 from the start, because resetPlayer
     * zeroed the offset. At index 3 the check 4 >= 4 ends the list. The end check reads the field,
     * while the next index comes from preferences.
     */
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        try
        {
            resetPlayer();
            // After the last track the list ends: the reset player stays idle, and the
            // notification and the screens show that track paused.
            if (currentSongIndex + 1 >= mSongJson.length())
            {
                myNotification();
                registerCallbacks();
                return;
            }
            currentSongIndex = PrefUtils.fetchIntFromSP(this, "_player_selected_song_position", 0);
            PrefUtils.saveIntInSP(this, "_player_selected_song_position", currentSongIndex + 1);
            currentSongIndex = PrefUtils.fetchIntFromSP(this, "_player_selected_song_position", 0);
            playRequest(currentSongIndex);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles focus changes for the request made in playRequest.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener()
    {
        public void onAudioFocusChange(int focusChange)
        {
            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Full volume again after a duck
                    if (mPlayer != null)
                        mPlayer.setVolume(1.0f, 1.0f);
                    // Resume music playback
                    if (mPlayer != null && playingBeforeInterruption)
                    {
                        // Resumes from the stored index, and playRequest seeks to the offset in
                        // "_play_pause_state". The paused player is reset first, as ACTION_PLAY
                        // does, since setDataSource is accepted only when idle. The flag is
                        // cleared, so a later gain leaves a pause the user made alone.
                        resetPlayerforPlay();
                        currentSongIndex = PrefUtils.fetchIntFromSP(PlaybackService.this, "_player_selected_song_position", 0);
                        playRequest(currentSongIndex);
                        playingBeforeInterruption = false;
                    }

                    break;
                // Ducking only lowers the volume, and the GAIN case restores it to 1.0.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mPlayer != null && mPlayer.isPlaying())
                        mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
                    break;
                // Records whether playback was running so the next gain resumes only interrupted
                // playback. Unlike ACTION_PAUSE, this stores no position, so the resume seeks to
                // whatever offset was last stored.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mPlayer != null)
                        playingBeforeInterruption = mPlayer.isPlaying();
                    pauseRequest();
                    break;
                // Lost focus for an unbounded amount of time: stop playback and release media player
                case AudioManager.AUDIOFOCUS_LOSS:
                    // With no player there is nothing to release, so the service just stops. Focus
                    // is abandoned either way.
                    if (mPlayer != null)
                        stopRequest();
                    else
                        stopSelf();
                    am.abandonAudioFocus(afChangeListener);
                    break;
            }
        }
    };

    /**
     * Registered in playRequest once focus is granted, with a filter that holds only the
     * becoming-noisy action.
     */
    private class NoisyAudioStreamReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    // When output is about to move off headphones, playback stops and the service
                    // ends rather than pausing.
                    stopRequest();
                    break;
                case AudioManager.ACTION_HEADSET_PLUG:
                    currentSongIndex = PrefUtils.fetchIntFromSP(PlaybackService.this, "_player_selected_song_position", 0);
                    playRequest(currentSongIndex);
                    break;
            }
        }
    }

    enum State
    {
        Retrieving,
        Stopped,
        Preparing,
        Playing,
        Paused
    }

    // Type of audio focus we have:
    enum AudioFocus
    {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
        Focused           // we have full audio focus
    }

    // Periodically broadcasts the playback progress while the player is playing
    class Updater extends Thread
    {

        /**
         * Set by run and also by onStartCommand and onDestroy. Clearing it, or interrupting the
         * sleep, ends the loop.
         */
        boolean isRunning = false;
        /**
         * Milliseconds between progress broadcasts. tick counts loop passes.
         */
        long DELAY = 1000;
        int tick = 0;

        /**
         * Loops once per DELAY while isRunning. sendResult is called only while playing, and a
         * null player throws inside the try, so the loop continues. An interrupt that arrives
         * outside the sleep stays pending and makes the next sleep throw, so an interrupt ends the
         * loop within one pass.
         */
        public void run()
        {

            super.run();
            isRunning = true;
            while (isRunning)
            {
                Log.d("acd", "Running...");
                try
                {
                    if (mPlayer.isPlaying())
                        sendResult(mPlayer);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                tick++;

                try
                {
                    Thread.sleep(DELAY);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                    isRunning = false;
                }
            }

        }

        /**
         * onStartCommand reads this to avoid calling start() a second time.
         */
        public boolean isRunning()
        {
            return isRunning;
        }
    }
}
