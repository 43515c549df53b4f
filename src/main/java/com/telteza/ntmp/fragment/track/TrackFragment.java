/*
 * Shows the tracks stored as a JSON array string under "_track_data_store" in the default shared
 * preferences as a RecyclerView list, parsed into TrackList objects and shown through
 * TrackAdapter. It follows the same path as the songs screen, but here the context from onAttach
 * is cast to HomeActivity when the adapter and layout manager are built. initListView wires the
 * same string into a ListView through TrackAdapter_. On a row click it saves the string and the
 * clicked position with PrefUtils, then starts PlaybackService with the PLAY action.
 */
package com.telteza.ntmp.fragment.track;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteza.ntmp.Model.TrackList;
import com.telteza.ntmp.R;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.PlaybackService;

import java.util.ArrayList;

import org.json.JSONArray;

public class TrackFragment extends Fragment {

    Context context;
    SharedPreferences prefs;
    /**
     * One list instance is reused: each parse clears it and refills it, and the adapter holds this
     * same object.
     */
    ArrayList<Object> selectedPlaylists = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.track_fragment, container,false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Uses the context saved in onAttach, which runs before onViewCreated.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key gives null, which both parses catch, leaving an empty list.
        String trackData = prefs.getString("_track_data_store", null);
        initRecyclerView(view, trackData);
    }

    /**
     * Each element must have "_track_name", "_track_album" and "_uri"; the first element missing
     * one throws, ends the loop and keeps only the tracks before it. For example, if element 0
     * lacks "_track_album", the list comes back empty.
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

    private void initRecyclerView(View view, String songsData) {
        RecyclerView recyclerView = view.findViewById(R.id.rvTrack);

        // The cast throws ClassCastException here, uncaught, if the host is not a HomeActivity;
        // TrackAdapter's click handler makes the same cast.
        TrackAdapter songsAdapter = new TrackAdapter((HomeActivity) context, songsData, getSelectedPlaylist(songsData));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager((HomeActivity) context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songsAdapter);
        songsAdapter.notifyDataSetChanged();
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setFocusable(false);
    }

    /**
     * trackData is final so the click listener can capture it; clicks hand over this string rather
     * than re-reading preferences.
     */
    private void initListView(View view, final String trackData) {
        ListView lvTrack = view.findViewById(R.id.lvTrack_trackfragment);

        TrackAdapter_ trackAdapter;
        try {
            trackAdapter = new TrackAdapter_(getActivity(), trackData);
            trackAdapter.notifyDataSetChanged();
            lvTrack.setAdapter(trackAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        lvTrack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrefUtils.saveStringInSP(context, "_player_selected_song_list", trackData);
                // The position indexes into the saved array, so clicking the first row stores 0.
                PrefUtils.saveIntInSP(context, "_player_selected_song_position", position);

                Intent startService = new Intent(getActivity(), PlaybackService.class);
                startService.setAction("com.telteza.musicplayer.action.PLAY");
                context.startService(startService);
            }
        });
    }

    /**
     * Keeps the host context, which onViewCreated and the adapter setup depend on.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
