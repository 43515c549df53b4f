/*
 * Shows the songs stored as a JSON array string under "_songs_data_store" in the default shared
 * preferences as a RecyclerView list. onViewCreated reads that string, and initRecyclerView parses
 * it with getSelectedPlaylist into TrackList objects. Both the raw string and the parsed list go
 * to TrackAdapter, which starts playback when a row is clicked. The field context is set in
 * onAttach, which the fragment lifecycle runs before onViewCreated, so it is available when the
 * adapter and layout manager are built. initListView wires the same data into a ListView through
 * TrackAdapter_ and handles its clicks itself.
 */
package com.telteza.ntmp.fragment.songs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteza.ntmp.Model.TrackList;
import com.telteza.ntmp.R;
import com.telteza.ntmp.fragment.track.TrackAdapter;
import com.telteza.ntmp.fragment.track.TrackAdapter_;
import com.telteza.ntmp.ui.PlaybackService;

import java.util.ArrayList;

import org.json.JSONArray;

public class SongsFragment extends Fragment {

    SharedPreferences prefs;
    Context context;
    /**
     * One list instance is reused: getSelectedPlaylist clears it and refills it, so the adapter
     * holds this same object.
     */
    ArrayList<Object> selectedPlaylists = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_song, container,false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The application context gives the same default preferences file; a missing key yields
        // null here.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String songsData = prefs.getString("_songs_data_store", null);

        // A null or malformed string is not fatal: both the parse here and the one in TrackAdapter
        // catch any exception, leaving an empty list and an item count of zero.
        initRecyclerView(view, songsData);
    }

    private void initRecyclerView(View view, String songsData) {
        RecyclerView recyclerView = view.findViewById(R.id.rvSong);

        // The raw string feeds the adapter's item count and the click handoff; the parsed list
        // feeds the row text and images.
        TrackAdapter songsAdapter = new TrackAdapter(context, songsData, getSelectedPlaylist(songsData));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songsAdapter);
        songsAdapter.notifyDataSetChanged();
        // Turning off nested scrolling and focus lets an enclosing scrolling parent drive the
        // scroll and keeps the list from taking focus.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setFocusable(false);
    }

    /**
     * Reads "_track_name", "_track_album" and "_uri" from each element, and a missing key throws
     * and ends the loop early. For example, with three tracks where the second lacks "_uri", only
     * the first is kept.
     */
    private ArrayList<Object> getSelectedPlaylist(String songsData) {
        if(selectedPlaylists != null){
            selectedPlaylists.clear();
        }

        try{
            JSONArray jsonArray = new JSONArray(songsData);

            for (int i = 0; i < jsonArray.length(); i++){
                TrackList playList = new TrackList();

                playList.setName(jsonArray.getJSONObject(i).getString("_track_name"));
                playList.setAlbum(jsonArray.getJSONObject(i).getString("_track_album"));
                playList.setUri(jsonArray.getJSONObject(i).getString("_uri"));

                selectedPlaylists.add(playList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return  selectedPlaylists;
    }

    /**
     * The view id lvSongs_songfragment must exist in fragment_song for findViewById to return a
     * list here.
     */
    private void initListView(View view, String songsData) {
        ListView lvSongs = view.findViewById(R.id.lvSongs_songfragment);

        final TrackAdapter_ songsAdapter;
        try {
            songsAdapter = new TrackAdapter_(getActivity(), songsData);
            songsAdapter.notifyDataSetChanged();
            lvSongs.setAdapter(songsAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        lvSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-reads the stored songs at click time rather than using the string passed in,
                // so the player gets what is stored now.
                String songsData = prefs.getString("_songs_data_store", null);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("_player_selected_song_list", songsData);
                editor.putInt("_player_selected_song_position", position);
                // commit writes synchronously, so both values are stored before startService is
                // called.
                editor.commit();

                Intent startService = new Intent(getActivity(), PlaybackService.class);
                startService.setAction("com.telteza.musicplayer.action.PLAY");
                getActivity().startService(startService);
            }
        });
    }

    /**
     * Keeps the host context for initRecyclerView, which builds the adapter and layout manager
     * with it.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
