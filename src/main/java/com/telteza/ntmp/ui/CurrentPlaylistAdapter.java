package com.telteza.ntmp.ui;

import android.content.Context;

import com.telteza.ntmp.fragment.track.TrackAdapter_;

import org.json.JSONArray;

/**
 * The playlist dialog's adapter: the track list's rows (title, album and art) over the player's
 * song list, one row per song, so a row position is also the song's index in that list.
 */
public class CurrentPlaylistAdapter extends TrackAdapter_ {

    public CurrentPlaylistAdapter(Context context, JSONArray songs) {
        super(context, songs.toString());
    }
}
