/*
 * Scans the device's audio library through MediaStore and saves five JSON lists. songs() is run
 * twice: once for music only (IS_MUSIC != 0), which gives the tracks list, and once for all audio,
 * which gives the songs list. While the music pass runs, it also records one art uri per artist,
 * and the artist pass reads those afterwards, so that order must hold. Albums come from their own
 * query, and genres take the art of their first member by title. All five strings are written in
 * one edit.
 */
package com.telteza.ntmp.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.telteza.ntmp.fragment.album.ModelClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the audio library from MediaStore and stores the five lists that the home tabs read, as
 * JSON arrays in the default SharedPreferences. An empty library stores "[]" under each key.
 */
public class MusicLibrary {

    /**
     * This is the base of the album-art content uri. albumArt appends an album id to it; the uri
     * is built whether or not the album has any art.
     */
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");
    /**
     * Sorting by title here means that "first song" in songs() and genreArt is the first one by
     * localized title order.
     */
    private static final String BY_TITLE = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC";

    public static void scan(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Art of the first album seen for each artist, filled while the music is read.
        Map<Long, String> artistArt = new HashMap<>();
        // Only the music pass fills artistArt. The all-audio pass gets a throwaway map, so
        // non-music audio never sets an artist's picture.
        JSONArray tracks = songs(resolver, MediaStore.Audio.Media.IS_MUSIC + " != 0", artistArt);
        JSONArray songs = songs(resolver, null, new HashMap<Long, String>());

        JSONArray albums = new JSONArray();
        // The query can return a null cursor. The loop checks for that, and finally closes any
        // cursor that was opened.
        Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM}, null, null,
                MediaStore.Audio.Albums.ALBUM + " COLLATE LOCALIZED ASC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                albums.put(record(ModelClass.ALBUM_ID, cursor.getLong(0), ModelClass.ALBUM, cursor.getString(1),
                        ModelClass.ALBUM_URI, albumArt(cursor.getLong(0))));
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        JSONArray artists = new JSONArray();
        cursor = resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS}, null, null,
                MediaStore.Audio.Artists.ARTIST + " COLLATE LOCALIZED ASC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                // An artist with no music track has no entry in the map and gets NO_ALBUM.
                String art = artistArt.get(cursor.getLong(0));
                artists.put(record(ModelClass.ARTIST_ID, cursor.getLong(0), ModelClass.ARTIST, cursor.getString(1),
                        ModelClass.ARTIST_NUMBEROF_TRACK, cursor.getString(2),
                        ModelClass.ALBUM_URI, art == null ? ModelClass.NO_ALBUM : art));
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        JSONArray genres = new JSONArray();
        cursor = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                MediaStore.Audio.Genres.NAME + " COLLATE LOCALIZED ASC");
        try {
            while (cursor != null && cursor.moveToNext()) {
                // genreArt runs one extra query for each genre row.
                genres.put(record(ModelClass.GENRE_ID, cursor.getLong(0), ModelClass.GENRE_NAME, cursor.getString(1),
                        ModelClass.ALBUM_URI, genreArt(resolver, cursor.getLong(0))));
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        // Everything goes through a single editor, so all five keys are written together. commit
        // writes them synchronously, so they are stored by the time scan returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ModelClass.ALBUM_DATA_STORE, albums.toString())
                .putString(ModelClass.ARTIST_DATA_STORE, artists.toString())
                .putString(ModelClass.GENRES_DATA_STORE, genres.toString())
                .putString(ModelClass.TRACK_DATA_STORE, tracks.toString())
                .putString(ModelClass.SONGS_DATA_STORE, songs.toString())
                .commit();
    }

    /**
     * Song records of the shape SelectedAlbumListActivity builds, sorted by title.
     */
    private static JSONArray songs(ContentResolver resolver, String selection, Map<Long, String> artistArt) {
        JSONArray list = new JSONArray();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID}, selection, null, BY_TITLE);
        try {
            while (cursor != null && cursor.moveToNext()) {
                // A song with no file path gets NO_ALBUM. Any other song gets its album's art uri,
                // whether or not that art exists.
                String art = cursor.getString(2) == null ? ModelClass.NO_ALBUM : albumArt(cursor.getLong(5));
                // The first track of an artist wins. Because the rows are in title order, later
                // titles never replace that artist's art.
                if (!artistArt.containsKey(cursor.getLong(6))) {
                    artistArt.put(cursor.getLong(6), art);
                }
                // The title is stored twice, under TRACK_NAME and ALBUM_SONG_TITLE, and the
                // duration is kept as the string MediaStore returns. Android's JSONObject removes
                // a key whose value is null, so a missing tag leaves its key out instead of
                // storing null.
                list.put(record(ModelClass.TRACK_NAME, cursor.getString(0), ModelClass.TRACK_ALBUM, cursor.getString(4),
                        ModelClass.ARTIST, cursor.getString(1), ModelClass.ALBUM_URI, art,
                        ModelClass.TRACK_SONG_PATH, cursor.getString(2), ModelClass.ALBUM_SONG_TITLE, cursor.getString(0),
                        ModelClass.ALBUM_SONG_DURATION, cursor.getString(3), ModelClass.ALBUM_ID, cursor.getLong(5)));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * The art of the genre's first song, or NO_ALBUM when the genre has none.
     */
    private static String genreArt(ContentResolver resolver, long genreId) {
        // The genre's members are sorted by title. moveToFirst returns false for an empty genre,
        // and that genre gets NO_ALBUM.
        Cursor cursor = resolver.query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                new String[]{MediaStore.Audio.Media.ALBUM_ID}, null, null, BY_TITLE);
        try {
            return cursor != null && cursor.moveToFirst() ? albumArt(cursor.getLong(0)) : ModelClass.NO_ALBUM;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static String albumArt(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART, albumId).toString();
    }

    /**
     * The arguments alternate key, value, key, value, and every key must be a String. If put
     * throws, the keys set before the failure are kept and the partly filled object is still
     * returned.
     */
    private static JSONObject record(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
