/*
 * Shows the genre list stored under the "_geners_data_store" preference as a JSON array string.
 * onAttach keeps the host context and onViewCreated reads the string. initRecyclerView then builds
 * GenreList models from it and passes both the models and the string to GenreAdapter, whose row
 * taps save the chosen genre and open SelectedAlbumListActivity. A ListView binding through
 * GenersAdapter_ with the same tap behaviour is also defined. The context is cast to HomeActivity
 * wherever it is used, so the fragment must be hosted there.
 */
package com.telteza.ntmp.fragment.genre;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telteza.ntmp.Model.GenreList;
import com.telteza.ntmp.R;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class GenreFragment extends Fragment {

    SharedPreferences prefs;
    Context context;
    /**
     * Rebuilt in place on each view creation and shared with GenreAdapter.
     */
    ArrayList<Object> selectedPlaylists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genre, container, false);
    }

    /**
     * Clears and refills selectedPlaylists with one GenreList per JSON object, in array order, so
     * model indices match the JSON positions GenreAdapter reads on a tap. A missing "_geners_name"
     * or "_uri" leaves that field unset but still adds the model. Null or non-array input leaves
     * the list empty, and GenreAdapter then shows no rows because it fails to parse the same
     * string.
     */
    private ArrayList<Object> getSelectedPlaylist(String genreData) {
        if (selectedPlaylists != null) {
            selectedPlaylists.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(genreData);
            for (int i = 0; i < jsonArray.length(); i++) {
                GenreList model = new GenreList();
                try {
                    model.setGenreName(jsonArray.getJSONObject(i).getString("_geners_name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    model.setPicUri(jsonArray.getJSONObject(i).getString("_uri"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedPlaylists.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedPlaylists;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prefs is set here, before any tap handler can read it; a null stored string flows on
        // into both parsing steps.
        prefs = PreferenceManager.getDefaultSharedPreferences(((HomeActivity) context));
        initRecyclerView(view, prefs.getString("_geners_data_store", null));
    }

    private void initListView(View view, String genereDataStore) {
        ListView lv = view.findViewById(R.id.lvGeners_trackfragment);
        HashMap<String, Object> objectHashMap = new HashMap<>();
        try {
            GenersAdapter_ generesAdapter_ = new GenersAdapter_(getActivity(), genereDataStore);
            generesAdapter_.notifyDataSetChanged();
            lv.setAdapter(generesAdapter_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-reads the stored JSON on each tap and indexes it by row position, so a
                // missing key or a shorter array lands in the catch and nothing opens.
                String generesData = prefs.getString("_geners_data_store", null);
                try {
                    JSONArray jsonArray = new JSONArray(generesData);
                    String genersId = jsonArray.getJSONObject(position).getString("_geners_id");
                    String generName = jsonArray.getJSONObject(position).getString("_geners_name");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("_geners_id", genersId);
                    editor.putString("_geners_name", generName);
                    editor.putString("_music_seleected_type_flag", "_0303");
                    // apply updates the in-memory preferences at once, so
                    // SelectedAlbumListActivity sees the new genre even before the disk write
                    // finishes.
                    editor.apply();
                    Intent intent = new Intent(getActivity(), SelectedAlbumListActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initRecyclerView(View view, String genereDataStore) {
        RecyclerView rv = view.findViewById(R.id.rvGenre);
        // The model list and the adapter's own JSON array come from the same string, keeping the
        // row count and the model list in step.
        GenreAdapter genreAdapter = new GenreAdapter(((HomeActivity) context), genereDataStore, getSelectedPlaylist(genereDataStore));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager((HomeActivity) context);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(genreAdapter);
        genreAdapter.notifyDataSetChanged();
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
