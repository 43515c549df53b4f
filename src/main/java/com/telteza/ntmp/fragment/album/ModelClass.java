/*
 * Holds the string keys shared across screens: some name entries in the default shared
 * preferences, such as ALBUM_DATA_STORE, whose value is a JSON array string; others name fields
 * inside those JSON objects; and some, such as ALBUM_ID and ALBUM, serve both ways, since
 * AlbumFragment reads them from a JSON item and writes them back as preference keys.
 */
package com.telteza.ntmp.fragment.album;

import com.telteza.ntmp.R;

public class ModelClass {


    public static final String TRACK_DATA_STORE = "_track_data_store";
    public static final String TRACK_NAME = "_track_name";
    public static final String TRACK_DURATION = "_track_durtion";
    public static final String TRACK_BITMAP = "_uri_track";
    public static final String TRACK_ALBUM = "_track_album";
    public static final String TRACK_SONG_PATH = "_track_song_path";
    public static final String SONGS_DATA_STORE = "_songs_data_store";
    public static final String GENRES_DATA_STORE = "_geners_data_store";
    public static final String ALBUM_DATA_STORE = "_album_data_store";
    public static final String ARTIST_DATA_STORE = "_artist_data_store";
    /**
     * Holds one of the four flag values below; AlbumFragment writes ALBUM_FLAG and ArtistAdapter
     * writes ARTIST_FLAG before each opens SelectedAlbumListActivity.
     */
    public static final String MUSIC_SELECTED_TYPE_FLAG = "_music_seleected_type_flag";
    public static final String ARTIST_SELECTED_SONG = "_artist_selected_song";
    public static final String ARTIST_ID = "_artist_id";
    public static final String ARTIST_NUMBEROF_TRACK = "_artist_number_of_track";
    /**
     * Same value as ALBUM_BITMAP, so both names address one JSON field and one preference entry;
     * AlbumFragment reads the cover as ALBUM_BITMAP and stores it as ALBUM_URI.
     */
    public static final String ALBUM_URI = "_uri";
    public static final String ARTIST = "_artist";
    public static final String ALBUM_ID = "_album_id";
    public static final String ALBUM = "_album";
    public static final String PLAYER_SELECTED_SONG_LIST = "_player_selected_song_list";
    public static final String PLAYER_SELECTED_SONG_POSITION = "_player_selected_song_position";
    public static final String TEMP_SELECTED_SONG_LIST = "_temp_selected_song_list";
    public static final String TEMP_ISPLAYINGSELECTED_SONG_LIST = "_temp_isplaying_selected_song_list";
    public static final String GENRE_NAME = "_geners_name";
    public static final String GENRE_ID = "_geners_id";
    public static final String GENRE_SELECTED_SONG = "_geners_selected_song";
    public static final String ALBUM_SELECTED_SONG = "_album_selected_song";
    public static final String TITLE = "_title";
    public static final String ID = "_id";
    public static final String ALBUM_BITMAP = "_uri";
    public static final String KEY_PLAY_PAUSE_STATE = "_play_pause_state";
    public static final String ALBUM_NUMBEROF_TRACK = "_album_number_of_track";
    public static final String ALBUM_PATH_SONG = "album_path_song_";
    public static final String ALBUM_SONG_TITLE = "album_song_title_";
    public static final String ALBUM_SONG_DURATION = "album_song_duration_";
    public static final String NO_ALBUM = "no_album";
    public static final String KEY_COLOR_THEAM = "_color_theam";
    /**
     * Each flag must differ from the others so the value in MUSIC_SELECTED_TYPE_FLAG can be told
     * apart.
     */
    public static final String ALBUM_FLAG = "_0101";
    public static final String ARTIST_FLAG = "_0202";
    public static final String GENRE_FLAG = "_0303";
    public static final String FOLDER_FLAG = "_0404";


    /**
     * Holds color resource IDs, not color values; a caller resolves each through Resources before
     * use.
     */
    public static Integer[] mColorArr = {
            R.color.secondary_color,
            R.color.blue_bg,
            R.color.colorPrimary,
            R.color.black_overlay
    };
}
