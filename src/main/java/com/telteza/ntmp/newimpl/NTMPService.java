/*
 * Plays a playlist of streamed audio tracks as a started Android service, driven by intents whose
 * action selects play, resume, pause, stop, next or previous. The playlist is a JSON array string,
 * and the track position is kept in shared preferences. playRequest reparses the list, clamps the
 * position by repeat mode and prepares a fresh MediaPlayer asynchronously. onPrepared then
 * requests audio focus, starts playback and posts the foreground notification, whose buttons send
 * the same actions back to onStartCommand; when a track ends, onCompletion picks the next index
 * from the shuffle and repeat preferences and calls playRequest again. A background thread
 * broadcasts position and duration once a second while playing, and play state reaches the
 * activities through their static listener fields; the player and index are static and shared by
 * all these paths, so each path that builds a new player calls resetPlayer first.
 */
package com.telteza.ntmp.newimpl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.telteza.ntmp.MyApplication;
import com.telteza.ntmp.R;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.MainPlayerActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;

import java.util.Random;

import org.json.JSONArray;

/**
 * Acts as the prepared, completion and error listener for each player that playRequest builds, so
 * the callbacks below always refer to the current track.
 */
public class NTMPService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/**
	 * Action of the single broadcast intent built in onCreate; sendResult sends it each second
	 * with the extras "playtime" and "total_time", both in milliseconds.
	 */
	public final static String BROADCAST_ACTION = "com.telteza.ntmpplayer";

	/**
	 * These strings are what onStartCommand switches on; myNotification wires NEXT, PREV, STOP,
	 * RESUME and PAUSE to its buttons, and PLAY is not used by the notification.
	 */
	public static final String ACTION_PLAY = "com.telteza.ntmpplayer.action.PLAY";
	public static final String ACTION_PAUSE = "com.telteza.ntmpplayer.action.PAUSE";
	public static final String ACTION_RESUME = "com.telteza.ntmpplayer.action.RESUME";
	public static final String ACTION_STOP = "com.telteza.ntmpplayer.action.STOP";
	public static final String ACTION_NEXT = "com.telteza.ntmpplayer.action.SKIP";
	public static final String ACTION_PREV = "com.telteza.ntmpplayer.action.REWIND";

	/**
	 * Null between tracks: resetPlayer and stopSong release it and set it to null, and playRequest
	 * creates a new one; being public and static, it is shared with any other class that reads it.
	 */
	public static MediaPlayer mediaPlayer;
	/**
	 * Reused for every progress broadcast, so each tick overwrites the previous extras rather than
	 * building a new intent.
	 */
	Intent intent;
	/**
	 * Index into jsonArray; it usually mirrors the preference "_player_selected_song_position",
	 * but shuffle and repeat-one read it back from their own keys instead.
	 */
	static int currentSongIndex;
	/**
	 * Created in onCreate but started only by the first onStartCommand, so no progress is
	 * broadcast before a command arrives.
	 */
	Updater updater;
	/**
	 * Parsed from the preference in playRequest; it stays null until the first request, so
	 * notification and listener code that reads it before then throws into its catch blocks.
	 */
	JSONArray jsonArray;
	Notification notification;
	/**
	 * Assigned only inside myNotification, so it is null until the first notification has been
	 * posted.
	 */
	NotificationManager notificationManager;
	boolean playState;

	/**
	 * Set on a transient focus loss to whether the player was playing, and consumed once on the
	 * next focus gain.
	 */
	private boolean playingBeforeInterruption = false;
	private AudioManager am;

	/**
	 * Used by getAudioFocusAndPlay to register the receiver when playback starts; pause, stop and
	 * destroy unregister it.
	 */
	private IntentFilter intentFilter = new IntentFilter(
			AudioManager.ACTION_AUDIO_BECOMING_NOISY);

	private NoisyAudioStreamReceiver noisyAudioStreamReceiver = new NoisyAudioStreamReceiver();

	/**
	 * Sets up the objects reused for the service's lifetime: the broadcast intent, the progress
	 * thread and the audio manager.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		intent = new Intent(BROADCAST_ACTION);
		updater = new Updater();
		am = (AudioManager) getBaseContext().getSystemService(
				Context.AUDIO_SERVICE);
	}

	/**
	 * Returns null, so the service cannot be bound; clients reach it only through start intents
	 * and the activities' static listener fields.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Stops the progress thread, releases the player, removes notification 1 and gives up audio
	 * focus and the noisy-audio receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The interrupt wakes the thread from sleep, and its catch ends the loop; setting
			// isRunning here also stops it if the interrupt lands between sleeps.
			if (updater.isRunning) {
				updater.interrupt();
				Log.d("acd", "Destroyed");
				updater.isRunning = false;
				updater = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The notification is cancelled only when a player still exists; after stopSong it was
		// already cancelled.
		if (mediaPlayer != null) {
			try {
				resetPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				notificationManager.cancel(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Focus is abandoned before unregistering, because unregisterReceiver throws when the
		// receiver is not registered (pause and stop already unregister it), and that would
		// otherwise skip the abandon.
		try {
			am.abandonAudioFocus(afChangeListener);
			unregisterReceiver(noisyAudioStreamReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopForeground(true);
		stopSelf();
	}

	/**
	 * The same object is passed to requestAudioFocus and abandonAudioFocus, which the audio
	 * manager needs to match the request with its release.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			// Focus comes back after a duck or a transient loss; playSong requests focus again,
			// re-registers the noisy receiver and reposts the notification.
			case (AudioManager.AUDIOFOCUS_GAIN):
				// Full volume again after a duck
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(1.0f, 1.0f);
				}
				// Resume playback, once: a later gain leaves a pause the user made alone
				if (mediaPlayer != null && playingBeforeInterruption) {
					playSong(mediaPlayer);
					playingBeforeInterruption = false;
				}
				break;

			// Permanent loss. Inside this anonymous class, this is afChangeListener itself, so the
			// abandon below releases the same request.
			case (AudioManager.AUDIOFOCUS_LOSS):
				// Stop playback and clean up resources
				if (mediaPlayer != null) {
					stopSong();
				} else {
					stopSelf();
				}
				// Give up audio focus
				am.abandonAudioFocus(this);
				break;

			// isPlaying is read before pauseSong, so the flag records whether audio was actually
			// playing; with no player, the flag keeps its earlier value.
			case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
				// Pause playback
				if (mediaPlayer != null) {
					playingBeforeInterruption = mediaPlayer.isPlaying();
				}
				pauseSong();
				break;

			// 0.1 is applied to both channels, and the GAIN case restores 1.0.
			case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK):
				// Lower the volume, keep playing
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.setVolume(0.1f, 0.1f);
				}
				break;
			}
		}
	};

	/**
	 * Starts the progress thread on the first command, then acts on the intent's action.
	 * START_REDELIVER_INTENT asks the system to redeliver the last intent if the service is
	 * killed, so that action runs again on restart.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		try {
			// isRunning is also set here, not only in run, so a second command arriving before the
			// thread is scheduled does not call start again, which throws for a thread already
			// started.
			if (!updater.isRunning()) {
				updater.start();
				updater.isRunning = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (intent != null) {
			switch (intent.getAction()) {
			// PLAY_STATE is written false before the old player is torn down and true before the
			// new request; playback itself starts later in onPrepared.
			case ACTION_PLAY:
				PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
						false);
				resetPlayer();
				PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
						true);
				currentSongIndex = PrefUtils.fetchIntFromSP(
						getApplicationContext(),
						"_player_selected_song_position", 0);
				playRequest(currentSongIndex);
				break;
			// After a stop the player is gone, so it is rebuilt from the saved position; otherwise
			// the paused player restarts, and playSong ignores a null player.
			case ACTION_RESUME:
				if (MyApplication.isStopped()) {
					PrefUtils.saveBooleanInSP(getApplicationContext(),
							"PLAY_STATE", false);
					resetPlayer();
					PrefUtils.saveBooleanInSP(getApplicationContext(),
							"PLAY_STATE", true);
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);
					playRequest(currentSongIndex);
				} else {
					playSong(mediaPlayer);
				}
				break;
			// pauseSong's notification update writes PLAY_STATE again from the real player state.
			case ACTION_PAUSE:
				PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
						false);
				pauseSong();
				break;
			case ACTION_STOP:
				PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
						false);
				stopSong();
				break;
			// Example: in a list of 5 at index 4, the preference becomes 5; playRequest then keeps
			// index 4 under repeat 0 or 1 and wraps to 0 under repeat 2.
			case ACTION_NEXT:
				PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
						false);
				resetPlayer();
				PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
						true);
				PrefUtils.saveIntInSP(getApplicationContext(),
						"_player_selected_song_position", currentSongIndex + 1);
				currentSongIndex = PrefUtils.fetchIntFromSP(
						getApplicationContext(),
						"_player_selected_song_position", 0);
				playRequest(currentSongIndex);
				break;
			// Previous stores index - 1, and 0 from index 0, so going back from index 0 stays on 0
			// and the track after it comes next.
			case ACTION_PREV:
				PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
						false);
				resetPlayer();
				PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
						true);
				PrefUtils.saveIntInSP(getApplicationContext(),
						"_player_selected_song_position", Math.max(currentSongIndex - 1, 0));
				currentSongIndex = PrefUtils.fetchIntFromSP(
						getApplicationContext(),
						"_player_selected_song_position", 0);
				playRequest(currentSongIndex);
				break;
			default:
				break;
			}
		}

		return START_REDELIVER_INTENT;
	}

	/**
	 * Called when prepareAsync finishes. Listeners learn that preparation is done, playback
	 * starts, and the track's songDuration string is saved. PLAY_STATE takes the real playing
	 * state, so it is false when focus was refused and start never ran.
	 */
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		try {
			registerPrepareStateCallbacks(true);
			playSong(mediaPlayer);
			System.out.println("I am after prepareAsync ");
			PrefUtils.saveStringInSP(getApplicationContext(), "songDuration",
					jsonArray.getJSONObject(currentSongIndex).getString(
							"songDuration"));
			PrefUtils.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
					mediaPlayer.isPlaying());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The finished player is released first, so each next track gets a new player. Repeat 0 stops
	 * after the last track, 1 replays the same index, and 2 advances and wraps to 0 in
	 * playRequest. With shuffle 1, only repeat 0 picks at random; repeat 1 and 2 behave as with
	 * shuffle 0, and other shuffle values play nothing.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		resetPlayer();
		int shuffleState = PrefUtils.fetchIntFromSP(getApplicationContext(),
				"PLAYER_SELECTED_SHUFFLE_STATE", 0);
		int repeatState = PrefUtils.fetchIntFromSP(getApplicationContext(),
				"PLAYER_SELECTED_REPEAT_STATE", 0);

		switch (shuffleState) {
		case 0:// START OF SWITCH_SHUFFLE_CASE_0
			switch (repeatState) {
			case 0:
				try {
					// With repeat off the list ends after its last track: the service stops as
					// ACTION_STOP stops a paused player, which resetPlayer has released.
					if (currentSongIndex + 1 >= jsonArray.length()) {
						notificationManager.cancel(1);
						stopForeground(true);
						stopSelf();
						registerPlayDetailsCallbacks();
						MyApplication.setStopped(true);
						break;
					}
					// The position is read from the preference, not the field. After random picks,
					// which write only "RANDOMLY_SELECTED_SONG_POSITION", playback continues from
					// the last position stored here.
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);
					PrefUtils.saveIntInSP(getApplicationContext(),
							"_player_selected_song_position",
							currentSongIndex + 1);
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);

					playRequest(currentSongIndex);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The position is copied to "REPEAT_SELECTED_SONG_POSITION" and read back unchanged,
			// so, for example, at position 2 track 2 plays again.
			case 1:
				try {
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);
					PrefUtils.saveIntInSP(getApplicationContext(),
							"REPEAT_SELECTED_SONG_POSITION", currentSongIndex);
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"REPEAT_SELECTED_SONG_POSITION", 0);

					playRequest(currentSongIndex);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Example: in a list of 5 at position 4, the preference becomes 5, and playRequest's
			// repeat-2 rule sets the index to 0.
			case 2:
				try {
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);
					PrefUtils.saveIntInSP(getApplicationContext(),
							"_player_selected_song_position",
							currentSongIndex + 1);
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);

					playRequest(currentSongIndex);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}// END OF SWITCH FOR REPEAT
			break;// END OF SWITCH_SHUFFLE_CASE_0
		case 1:// START OF SWITCH_SHUFFLE_CASE_1
			switch (repeatState) {
			case 0:
				// The list is reparsed so the random bound matches the saved playlist; the pick
				// can be the track that just finished.
				try {
					String jsonString = PrefUtils.fetchStringFromSP(
							getApplicationContext(),
							"_player_selected_song_list", "");
					jsonArray = new JSONArray(jsonString);
					Random rand = new Random();
					// nextInt(n) yields 0..n-1, each track as likely as the others. An empty list
					// makes nextInt throw, and nothing plays.
					currentSongIndex = rand.nextInt(jsonArray.length());

					// Saving Randomly selected song position
					PrefUtils.saveIntInSP(getApplicationContext(),
							"RANDOMLY_SELECTED_SONG_POSITION",
							currentSongIndex);
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"RANDOMLY_SELECTED_SONG_POSITION", 0);

					playRequest(currentSongIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same as repeat 1 with shuffle off: the current position plays again.
			case 1:
				try {
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);
					PrefUtils.saveIntInSP(getApplicationContext(),
							"REPEAT_SELECTED_SONG_POSITION", currentSongIndex);
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"REPEAT_SELECTED_SONG_POSITION", 0);

					playRequest(currentSongIndex);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);
					PrefUtils.saveIntInSP(getApplicationContext(),
							"_player_selected_song_position",
							currentSongIndex + 1);
					currentSongIndex = PrefUtils.fetchIntFromSP(
							getApplicationContext(),
							"_player_selected_song_position", 0);

					playRequest(currentSongIndex);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}// END OF SWITCH FOR REPEAT
			break;// END OF SWITCH_SHUFFLE_CASE_1

		}

	}

	/**
	 * The player is released and the codes are only logged. Returning true marks the error
	 * handled, so MediaPlayer does not also call onCompletion, and no other track is started.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		resetPlayer();

		// what gives the general error class; extra below gives the detail code, or a value not
		// listed here.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			System.out
					.println("I know error occurred due to what is MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			System.out
					.println("I know error occurred due to what is MEDIA_ERROR_UNKNOWN");
			break;
		default:
			break;
		}

		switch (extra) {
		case MediaPlayer.MEDIA_ERROR_IO:
			System.out
					.println("I know error occurred due to extra is MEDIA_ERROR_IO");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			System.out
					.println("I know error occurred due to extra is MEDIA_ERROR_MALFORMED");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			System.out
					.println("I know error occurred due to extra is MEDIA_ERROR_TIMED_OUT");
			break;
		case MediaPlayer.MEDIA_ERROR_SYSTEM:
			System.out
					.println("I know error occurred due to extra is MEDIA_ERROR_SYSTEM");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			System.out
					.println("I know error occurred due to extra is MEDIA_ERROR_UNSUPPORTED");
			break;

		default:
			System.out
					.println("I know error occurred due to extra is " + extra);
			break;
		}

		return true;
	}

	/**
	 * Polls once a second and broadcasts only while the player is playing, so a paused or absent
	 * player sends nothing. The loop runs until an interrupt or a cleared isRunning flag.
	 */
	class Updater extends Thread {
		boolean isRunning = false;
		long DELAY = 1000; // 1000ms
		int tick = 0;

		@Override
		public void run() {
			super.run();
			isRunning = true;
			while (isRunning) {

				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						sendResult(mediaPlayer);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				tick++;
				try {
					// An interrupt from onDestroy ends the loop here. If it arrives during
					// sendResult, the pending interrupt makes this sleep throw at once.
					sleep(DELAY);
				} catch (InterruptedException e) {
					e.printStackTrace();
					isRunning = false;
				}
			}
		}

		boolean isRunning() {
			return isRunning;
		}
	}

	/**
	 * Runs on the Updater thread. Each extra is set in its own try, so a failing duration still
	 * sends the position. total_time reads the static field; if another thread has just nulled it,
	 * the caught exception leaves the previous tick's value in the reused intent.
	 */
	public void sendResult(MediaPlayer mp) {
		try {
			if (mp != null && mp.isPlaying()) {
				try {
					long playtime = mp.getCurrentPosition();
					intent.putExtra("playtime", playtime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					long totalTime = mediaPlayer.getDuration();
					intent.putExtra("total_time", totalTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matched with endsWith, which is case sensitive, so an upper-case extension or a URL ending
	 * in a query string is rejected.
	 */
	private String[] audioExtension = { ".mp3", ".3gp", ".aac", ".flac",
			".wav", ".ogg" };

	public boolean isValidMediaExt(String url) {
		for (String extension : audioExtension) {
			if (url.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The list is reparsed from the preference on each call. The index is clamped: a negative
	 * value becomes 0, and a value past the end becomes the last index under repeat 0 or 1, or 0
	 * under repeat 2. Example: length 3, position 7, repeat 0 gives 2. An empty list gives -1, and
	 * the lookup below throws into the catch, so nothing plays.
	 */
	public void playRequest(int position) {
		try {

			NTMPService.currentSongIndex = position;

			try {
				if (NTMPService.currentSongIndex < 0) {
					NTMPService.currentSongIndex = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String jsonString = PrefUtils.fetchStringFromSP(
						getApplicationContext(),
						"_player_selected_song_list", "");
				LogUtils.sysPrint("JSONArray for Selected Playlist:: "
						+ jsonString);
				jsonArray = new JSONArray(jsonString);
				switch (PrefUtils.fetchIntFromSP(getApplicationContext(),
						"PLAYER_SELECTED_REPEAT_STATE", 0)) {
				case 0:// START OF SWITCH_REPEAT_CASE_0

					if (NTMPService.currentSongIndex >= jsonArray.length()) {
						NTMPService.currentSongIndex = jsonArray.length() - 1;
					}
					break;// END OF SWITCH_REPEAT_CASE_0
				case 1:// START OF SWITCH_REPEAT_CASE_1

					if (NTMPService.currentSongIndex >= jsonArray.length()) {
						NTMPService.currentSongIndex = jsonArray.length() - 1;
					}
					break;// END OF SWITCH_REPEAT_CASE_1
				case 2:// START OF SWITCH_REPEAT_CASE_2

					if (NTMPService.currentSongIndex >= jsonArray.length()) {
						NTMPService.currentSongIndex = 0;
					}
					break;// END OF SWITCH_REPEAT_CASE_2

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Without a connection only a toast is shown, and the player is left untouched.
			if (ConnectivityUtils.checkConnection(this)) {
				try {
					if (isValidMediaExt(jsonArray.getJSONObject(
							currentSongIndex).getString("songUrl"))) {
						// Each caller runs resetPlayer first, so a new player is normally built
						// here for each track.
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						}
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// This setting will extend PlayState to function even
						// if Screen is turned off.
						mediaPlayer.setWakeMode(getApplicationContext(),
								PowerManager.PARTIAL_WAKE_LOCK);

						try {
							mediaPlayer.setDataSource(jsonArray.getJSONObject(
									currentSongIndex).getString("songUrl"));

							LogUtils.sysPrint("Audio URL: "
									+ jsonArray.getJSONObject(currentSongIndex)
											.getString("songUrl"));
							mediaPlayer.setOnPreparedListener(this);
							mediaPlayer.setOnCompletionListener(this);
							mediaPlayer.setOnErrorListener(this);

							// Listeners are told false before the asynchronous prepare; onPrepared
							// sends true.
							registerPrepareStateCallbacks(false); // Turn false
																	// at start of
																	// track
																	// start/resume

							System.out.println("I am before prepareAsync ");
							// Returns at once; playback begins only in onPrepared, or onError is
							// called instead.
							mediaPlayer.prepareAsync();


						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// A URL without a listed extension is not played. Because callers reset
						// first, the player is normally null here, so stopSong is skipped and the
						// service keeps running.
						LogUtils.userToast(this,
								"This track is presently unavailable");
						if (mediaPlayer != null) {
							stopSong();
						}
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				LogUtils.userToast(this, "Net connectivity is unavailable");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Start failures are only logged; the listeners are still updated and the stopped flag
	 * cleared, so the UI follows even when no audio started.
	 */
	private void playSong(MediaPlayer mp) {
		if (mp != null) {
			try {
				getAudioFocusAndPlay(mp);
			} catch (Exception e) {
				LogUtils.log("EXCEPTION", "failed to play media player");
			}
			registerPlayDetailsCallbacks();
			MyApplication.setStopped(false);
		}
	}

	/**
	 * Focus is requested on each start, including a resume after a pause. If the request is
	 * denied, nothing starts, the receiver stays unregistered and no notification is posted.
	 */
	private void getAudioFocusAndPlay(MediaPlayer mp) {
		// Request audio focus for playback
		int result = am.requestAudioFocus(afChangeListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			if (mp != null)
				mp.start();

			// Register this at time of start
			registerReceiver(noisyAudioStreamReceiver, intentFilter);
			try {
				myNotification();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only while playing; otherwise there is no preference write, notification update or
	 * listener call. The position in ms goes to "_play_pause_state". The reposted notification
	 * shows the play button, because isPlaying is now false.
	 */
	private void pauseSong() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			try {
				PrefUtils.saveIntInSP(getApplicationContext(),
						"_play_pause_state", mediaPlayer.getCurrentPosition());
				mediaPlayer.pause();
				// Unregister this at time of pause
				unregisterReceiver(noisyAudioStreamReceiver);
				try {
					myNotification();
				} catch (Exception e) {
					e.printStackTrace();
				}

				registerPlayDetailsCallbacks();

			} catch (Exception e) {
				LogUtils.log("EXCEPTION", "failed to pause media player");
			}
			MyApplication.setStopped(false);
		}
	}

	/**
	 * Runs stop, reset and release, then drops the reference. An exception at any step skips the
	 * rest, including the null assignment, and is only logged.
	 */
	private void resetPlayer() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			LogUtils.log("EXCEPTION", "failed to reset media player");
		}
	}

	/**
	 * While playing, the service only leaves the foreground; when not playing, it also stops
	 * itself; either way it gives up audio focus. A null player throws on the first call, so only
	 * the log entry is written and the stopped flag is unchanged.
	 */
	private void stopSong() {
		try {
			// Both branches release the player and cancel the notification. Only the playing
			// branch unregisters the receiver, because pauseSong already unregistered it for a
			// paused player.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				notificationManager.cancel(1);
				unregisterReceiver(noisyAudioStreamReceiver);
				stopForeground(true);
			} else {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
				notificationManager.cancel(1);
				stopForeground(true);
				stopSelf();
			}
			am.abandonAudioFocus(afChangeListener);
			registerPlayDetailsCallbacks();
			MyApplication.setStopped(true);
		} catch (Exception e) {
			LogUtils.log("EXCEPTION", "failed to stop media player");
		}
	}

	/**
	 * Sends the current track object, the playing flag and the index to each activity receiver
	 * that is set. Each call has its own try, so one failure does not skip the rest. After a stop,
	 * the last track is still reported, with playState false.
	 */
	private void registerPlayDetailsCallbacks() {
		try {
			if (HomeActivity.mOnResultReceiver != null) {
				boolean playState = false;
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					playState = true;
				}
				HomeActivity.mOnResultReceiver.onResult(
						jsonArray.getJSONObject(currentSongIndex), playState,
						currentSongIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (SelectedAlbumListActivity.mOnResultReceiver != null) {
				boolean playState = false;
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					playState = true;
				}
				SelectedAlbumListActivity.mOnResultReceiver.onResult(
						jsonArray.getJSONObject(currentSongIndex), playState,
						currentSongIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (MainPlayerActivity.mOnResultReceiver != null) {
				boolean playState = false;
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					playState = true;
				}

				MainPlayerActivity.mOnResultReceiver.onResult(
						jsonArray.getJSONObject(currentSongIndex), playState,
						currentSongIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same pattern as the play details: each set listener gets the flag, and each call is isolated
	 * in its own try.
	 */
	private void registerPrepareStateCallbacks(boolean prepareState) {
		try {
			if (HomeActivity.mOnPrepareListener != null) {
				HomeActivity.mOnPrepareListener.isPrepared(prepareState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (SelectedAlbumListActivity.mOnPrepareListener != null) {
				SelectedAlbumListActivity.mOnPrepareListener
						.isPrepared(prepareState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (MainPlayerActivity.mOnPrepareListener != null) {
				MainPlayerActivity.mOnPrepareListener.isPrepared(prepareState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds and reposts the whole notification each time. Button intents target this service
	 * with the matching action, so taps arrive in onStartCommand. The play view holds either the
	 * pause or the resume intent, chosen from the real player state, and PLAY_STATE is rewritten
	 * to match.
	 */
	public void myNotification() {

		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.play_noti,
		// Ticker text shown in the status bar whenever the notification is posted
				"Now playing...", System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_view);

		Intent notificationIntent = new Intent(this, HomeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		// attach the custom view and the tap action
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		// The notification is not removed by clearing notifications; the cross button's STOP
		// action or cancel(1) removes it.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.icon = R.drawable.play_noti;

		// Name and artist are set in separate tries, so a missing key leaves only that field
		// blank.
		try {
			String songName = jsonArray.getJSONObject(currentSongIndex)
					.getString("songName");
			contentView.setTextViewText(R.id.tv_track, songName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String songAuthor = jsonArray.getJSONObject(currentSongIndex)
					.getString("songAuthor");
			contentView.setTextViewText(R.id.tv_artist, songAuthor);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String songId = jsonArray.getJSONObject(currentSongIndex)
					.getString("songId");

			// The id of the track being shown is saved under "songId" each time the notification
			// is rebuilt.
			PrefUtils.saveStringInSP(getApplicationContext(), "songId", songId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// next button
		Intent skipIntent = new Intent(this, NTMPService.class);
		skipIntent.setAction(ACTION_NEXT);
		PendingIntent nextIntent = PendingIntent.getService(this, 100,
				skipIntent, 0);
		contentView.setOnClickPendingIntent(R.id.iv_next, nextIntent);

		Intent prevIntent = new Intent(this, NTMPService.class);
		prevIntent.setAction(ACTION_PREV);
		PendingIntent leftIntent = PendingIntent.getService(this, 200,
				prevIntent, 0);
		contentView.setOnClickPendingIntent(R.id.iv_previous, leftIntent);

		Intent closeIntent = new Intent(this, NTMPService.class);
		closeIntent.setAction(ACTION_STOP);
		PendingIntent pendingIntentClose = PendingIntent.getService(this, 300,
				closeIntent, 0);
		contentView.setOnClickPendingIntent(R.id.iv_cross, pendingIntentClose);

		Intent playIntent = new Intent(this, NTMPService.class);
		playIntent.setAction(ACTION_RESUME);
		PendingIntent pendingIntentPlay = PendingIntent.getService(this, 400,
				playIntent, 0);

		Intent pauseIntent = new Intent(this, NTMPService.class);
		pauseIntent.setAction(ACTION_PAUSE);
		PendingIntent pendingIntentPause = PendingIntent.getService(this, 500,
				pauseIntent, 0);

		playState = PrefUtils.fetchBooleanFromSP(getApplicationContext(),
				"PLAY_STATE", false);

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			contentView.setOnClickPendingIntent(R.id.iv_play,
					pendingIntentPause);
			PrefUtils
					.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
							true);
			contentView.setImageViewResource(R.id.iv_play,
					android.R.drawable.ic_media_pause);
		} else {
			contentView.setOnClickPendingIntent(R.id.iv_play,
					pendingIntentPlay);
			PrefUtils
					.saveBooleanInSP(getApplicationContext(), "PLAY_STATE",
							false);
			contentView.setImageViewResource(R.id.iv_play,
					android.R.drawable.ic_media_play);
		}

		try {
			// Id 1 is the one cancelled by stopSong, onCompletion and onDestroy; startForeground
			// with the same notification keeps the service in the foreground while audio plays.
			notificationManager.notify(1, notification);
			startForeground(1, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered only while playing. When audio becomes noisy it pauses, and pauseSong then
	 * unregisters this receiver until playback starts again.
	 */
	private class NoisyAudioStreamReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			switch (action) {
			case (AudioManager.ACTION_AUDIO_BECOMING_NOISY):
				LogUtils.log("HEADPHONE EVENT", "headset unplugged");
				pauseSong();
				break;
			case (Intent.ACTION_HEADSET_PLUG):
				LogUtils.log("HEADPHONE EVENT", "headset plugged");
				playSong(mediaPlayer);
				break;
			default:
				break;
			}
		}
	}
}
