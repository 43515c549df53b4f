// Stand-in for the audio part of Android's MediaStore provider (authority "media"), which
// Robolectric does not have. It keeps the songs in an in-memory SQLite database, filled on
// creation from sample_library.tsv beside this class. Register it with
// Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Answers content://media/&lt;volume&gt;/audio/media, albums, artists, genres and
 * genres/#/members. Every volume maps to the same tables. Album, artist and genre ids are given
 * out per distinct name; an album's artist is that of its first song.
 */
public class MediaProvider extends ContentProvider {
    private static final int AUDIO_MEDIA = 1;
    private static final int ALBUMS = 2;
    private static final int ARTISTS = 3;
    private static final int GENRES = 4;
    private static final int GENRE_MEMBERS = 5;

    private static final String AUDIO = "audio";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO_MEDIA);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Memory-only database, so each provider instance starts with just the sample rows,
        // whereas Android's provider keeps the songs it finds by scanning storage.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + AUDIO + " ("
                + Audio.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Audio.Media.DATA + " TEXT, " + Audio.Media.TITLE + " TEXT, "
                + Audio.Media.DISPLAY_NAME + " TEXT, "
                + Audio.Media.ARTIST + " TEXT, " + Audio.Media.ARTIST_ID + " INTEGER, "
                + Audio.Media.ALBUM + " TEXT, " + Audio.Media.ALBUM_ID + " INTEGER, "
                + Audio.Media.GENRE + " TEXT, " + Audio.Media.GENRE_ID + " INTEGER, "
                + Audio.Media.DURATION + " INTEGER, "
                + Audio.Media.IS_MUSIC + " INTEGER DEFAULT 0, "
                + Audio.Media.IS_RINGTONE + " INTEGER DEFAULT 0, "
                + Audio.Media.IS_NOTIFICATION + " INTEGER DEFAULT 0, "
                + Audio.Media.IS_ALARM + " INTEGER DEFAULT 0, "
                + Audio.Media.MIME_TYPE + " TEXT, " + Audio.Media.SIZE + " INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT " + Audio.Media.ALBUM_ID + " AS " + Audio.Albums._ID
                + ", MIN(" + Audio.Media.ALBUM + ") AS " + Audio.Albums.ALBUM
                + ", (SELECT song." + Audio.Media.ARTIST + " FROM " + AUDIO + " song WHERE song."
                + Audio.Media.ALBUM_ID + " = " + AUDIO + "." + Audio.Media.ALBUM_ID + " ORDER BY song."
                + Audio.Media._ID + " LIMIT 1) AS " + Audio.Albums.ARTIST
                + ", COUNT(*) AS " + Audio.Albums.NUMBER_OF_SONGS
                + " FROM " + AUDIO + " WHERE " + Audio.Media.IS_MUSIC + " != 0 AND "
                + Audio.Media.ALBUM_ID + " IS NOT NULL GROUP BY " + Audio.Media.ALBUM_ID);
        db.execSQL("CREATE VIEW artists AS SELECT " + Audio.Media.ARTIST_ID + " AS " + Audio.Artists._ID
                + ", MIN(" + Audio.Media.ARTIST + ") AS " + Audio.Artists.ARTIST
                + ", COUNT(*) AS " + Audio.Artists.NUMBER_OF_TRACKS
                + ", COUNT(DISTINCT " + Audio.Media.ALBUM_ID + ") AS " + Audio.Artists.NUMBER_OF_ALBUMS
                + " FROM " + AUDIO + " WHERE " + Audio.Media.IS_MUSIC + " != 0 AND "
                + Audio.Media.ARTIST_ID + " IS NOT NULL GROUP BY " + Audio.Media.ARTIST_ID);
        db.execSQL("CREATE VIEW genres AS SELECT " + Audio.Media.GENRE_ID + " AS " + Audio.Genres._ID
                + ", MIN(" + Audio.Media.GENRE + ") AS " + Audio.Genres.NAME
                + " FROM " + AUDIO + " WHERE " + Audio.Media.GENRE_ID + " IS NOT NULL GROUP BY "
                + Audio.Media.GENRE_ID);
        loadSampleLibrary();
        return true;
    }

    /** Reads title, artist, album, genre, duration (ms) and path per tab-separated line. */
    private void loadSampleLibrary() {
        try (InputStream in = getClass().getResourceAsStream("sample_library.tsv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t");
                ContentValues values = new ContentValues();
                values.put(Audio.Media.TITLE, fields[0]);
                values.put(Audio.Media.ARTIST, fields[1]);
                values.put(Audio.Media.ALBUM, fields[2]);
                values.put(Audio.Media.GENRE, fields[3]);
                values.put(Audio.Media.DURATION, Long.parseLong(fields[4]));
                values.put(Audio.Media.DATA, fields[5]);
                values.put(Audio.Media.MIME_TYPE, "audio/mpeg");
                values.put(Audio.Media.IS_MUSIC, true);
                insertAudio(values);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table;
        switch (MATCHER.match(uri)) {
            case AUDIO_MEDIA:
                table = AUDIO;
                break;
            case ALBUMS:
                table = "albums";
                break;
            case ARTISTS:
                table = "artists";
                break;
            case GENRES:
                table = "genres";
                break;
            case GENRE_MEMBERS:
                table = AUDIO;
                String genreSelection = Audio.Media.GENRE_ID + " = ?";
                selection = selection == null ? genreSelection : genreSelection + " AND (" + selection + ")";
                String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
                args[0] = uri.getPathSegments().get(3);
                if (selectionArgs != null) {
                    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                }
                selectionArgs = args;
                break;
            default:
                return null;
        }
        return db.query(table, projection, localized(selection), selectionArgs, null, null,
                localized(sortOrder));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only audio/media takes inserts here, whereas Android's provider also accepts inserts for
        // other media collections such as images.
        if (MATCHER.match(uri) != AUDIO_MEDIA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = insertAudio(new ContentValues(values));
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != AUDIO_MEDIA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.delete(AUDIO, localized(selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always fail in this stub, whereas Android's provider updates the matching media
        // rows.
        throw new UnsupportedOperationException("update is not supported: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI here, whereas Android's provider returns the item or
        // directory type for its media URIs.
        return null;
    }

    /** Fills in the album, artist and genre ids and the display name, then adds the row. */
    private long insertAudio(ContentValues values) {
        assignId(values, Audio.Media.ALBUM, Audio.Media.ALBUM_ID);
        assignId(values, Audio.Media.ARTIST, Audio.Media.ARTIST_ID);
        assignId(values, Audio.Media.GENRE, Audio.Media.GENRE_ID);
        String path = values.getAsString(Audio.Media.DATA);
        if (!values.containsKey(Audio.Media.DISPLAY_NAME) && path != null) {
            values.put(Audio.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        }
        return db.insert(AUDIO, null, values);
    }

    /** Reuses the id of a row with the same name, or takes the next free one. */
    private void assignId(ContentValues values, String nameColumn, String idColumn) {
        String name = values.getAsString(nameColumn);
        if (name == null || values.containsKey(idColumn)) {
            return;
        }
        values.put(idColumn, DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + idColumn
                + " FROM " + AUDIO + " WHERE " + nameColumn + " = ? LIMIT 1), (SELECT IFNULL(MAX("
                + idColumn + "), 0) + 1 FROM " + AUDIO + "))", new String[]{name}));
    }

    /** SQLite has no LOCALIZED collation: case-insensitive order stands in for the locale order. */
    private static String localized(String sql) {
        return sql == null ? null : sql.replaceAll("(?i)COLLATE\\s+LOCALIZED", "COLLATE NOCASE");
    }
}
