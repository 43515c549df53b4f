package com.telteza.ntmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.telteza.ntmp.newimpl.NTMPService;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.MainPlayerActivity;
import com.telteza.ntmp.ui.PlaybackService;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, which Android does and Robolectric doesn't: the media provider with its sample
 * library, the sample songs' durations for MediaPlayer, and started service intents delivered to
 * their service (one instance per service class, as on a device).
 */
public class MediaHost {

    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    /** Registers the stand-in media provider and gives MediaPlayer each sample song's duration. */
    public static void setUpLibrary() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Cursor cursor = app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, null);
        while (cursor.moveToNext()) {
            addMedia(cursor.getString(0), cursor.getInt(1));
        }
        cursor.close();
    }

    public static void addMedia(String path, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Delivers every intent started so far to its service; returns the service of the last one. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T deliver() {
        Service service = null;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service = start(intent);
        }
        return (T) service;
    }

    /** Runs one start command on the intent's service, creating the service when it is new. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T start(Intent intent) {
        Class<? extends Service> type;
        try {
            type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ServiceController<?> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        controller.get().onStartCommand(intent, 0, 1);
        return (T) controller.get();
    }

    /** Destroys the services and clears the app's static player state between tests. */
    public void tearDown() {
        for (ServiceController<?> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        PlaybackService.mPlayer = null;
        NTMPService.mediaPlayer = null;
        HomeActivity.mOnResultReceiver = null;
        HomeActivity.mOnPrepareListener = null;
        SelectedAlbumListActivity.mOnResultReceiver = null;
        MainPlayerActivity.mOnResultReceiver = null;
    }
}
