/*
 * Shows the stored album list twice from one JSON string in shared preferences: a GridView backed
 * by AlbumAdapter_ and a two-column RecyclerView backed by AlbumAdapter, whose list also gets one
 * native ad once it loads. onAttach must run first, since the preference lookup casts the saved
 * context to HomeActivity. The list selectedPlaylists is shared: getSelectedPlaylist rebuilds it
 * from the JSON, AlbumAdapter renders it, and the ad callback inserts into it and notifies the
 * adapter. Tapping a grid cell writes the chosen album to preferences and opens
 * SelectedAlbumListActivity.
 */
package com.telteza.ntmp.fragment.album;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.telteza.ntmp.R;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class AlbumFragment extends Fragment {

    RecyclerView rvAlbum;
    Context context;
    final int REQUEST_LOCATION = 12345;
    ArrayList<HashMap<String, String>> mAlbumData = new ArrayList<>();
    SharedPreferences prefs;
    AlbumAdapter albumAdapter;
    /**
     * Passed to albumAdapter by reference; holds one item per JSON album plus, after onAdLoaded,
     * the native ad, so adapter positions can differ from JSON indices.
     */
    ArrayList<Object> selectedPlaylists = new ArrayList<>();
    NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is set in onAttach, which runs before onViewCreated; the cast requires the host
        // to be HomeActivity.
        prefs = PreferenceManager.getDefaultSharedPreferences(((HomeActivity) context));

        String jsonData = prefs.getString(ModelClass.ALBUM_DATA_STORE, null);
        // Both views read the same string; initRecyclerView must run before loadNativeAd because
        // the ad callback uses albumAdapter and selectedPlaylists.
        initGridView(view, jsonData);
        initRecyclerView(view, jsonData);
        loadNativeAd();

    }

    private void initGridView(View view, String jsonData) {
        GridView gridView = (GridView) view.findViewById(R.id.gridview);

        AlbumAdapter_ adapter = null;
        try {
            // If building or setting the grid adapter throws, the grid stays empty but the click
            // listener below is still attached.
            adapter = new AlbumAdapter_(getActivity(), jsonData);
            adapter.notifyDataSetChanged();
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                try {
                    // Rereads the stored JSON on each click instead of using jsonData, and takes
                    // the grid position as the JSON index; with no stored entry the click does
                    // nothing.
                    String jsonDataString = prefs.getString(ModelClass.ALBUM_DATA_STORE, null);

                    if (jsonDataString != null) {
                        try {

                            JSONArray jsonArray = new JSONArray(jsonDataString);
                            final String albumID = jsonArray.getJSONObject(position).getString(ModelClass.ALBUM_ID);
                            final String imageUri = jsonArray.getJSONObject(position).getString(ModelClass.ALBUM_BITMAP);
                            final String albumName = jsonArray.getJSONObject(position).getString(ModelClass.ALBUM);


                            // The choice is passed on through preferences, not Intent extras:
                            // album ID, cover URI under ALBUM_URI (same key value as
                            // ALBUM_BITMAP), name and the album type flag, all applied before the
                            // activity starts.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(ModelClass.ALBUM_ID, albumID);
                            editor.putString(ModelClass.ALBUM_URI, imageUri);
                            editor.putString(ModelClass.ALBUM, albumName);
                            editor.putString(ModelClass.MUSIC_SELECTED_TYPE_FLAG, ModelClass.ALBUM_FLAG);
                            editor.apply();

                            startActivity(new Intent(getActivity(), SelectedAlbumListActivity.class));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initRecyclerView(View view, String jsonData) {

        rvAlbum = view.findViewById(R.id.rvAlbum);
        // The recycler gets its own list built from the same JSON, so a later ad insertion changes
        // only that list, not the grid.
        albumAdapter = new AlbumAdapter(context, jsonData, getSelectedPlaylist(jsonData));
        rvAlbum.setLayoutManager(new GridLayoutManager(this.context, 2));
        rvAlbum.setAdapter(albumAdapter);
        albumAdapter.notifyDataSetChanged();
        ViewCompat.setNestedScrollingEnabled(rvAlbum, false);
        rvAlbum.setFocusable(false);
    }

    private ArrayList<Object> getSelectedPlaylist(String jsonData) {
        // Cleared in place so the same list object stays shared with the adapter and the ad
        // callback; an ad left from an earlier view is dropped here.
        if (selectedPlaylists != null)
            selectedPlaylists.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                AlbumObj albumObj = new AlbumObj();
                // Position keeps the JSON index i, so it still names the right JSON entry after an
                // ad shifts the item; with the ad at index 2, the album at list index 3 keeps
                // position 2.
                albumObj.setPosition(i);
                // Each field is read in its own try, so a missing name or cover leaves only that
                // field unset and the item is still added.
                try {
                    albumObj.setAlbumName(jsonArray.getJSONObject(i).getString(ModelClass.ALBUM));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    albumObj.setPicUri(jsonArray.getJSONObject(i).getString(ModelClass.ALBUM_BITMAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selectedPlaylists.add(albumObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedPlaylists;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // The ad of this view goes with it; onViewCreated requests a new one for the next view.
        nativeAd.destroy();
        super.onDestroyView();
    }

    private void loadNativeAd() {
        // onAdLoaded only touches the list passed to albumAdapter.
        nativeAd = new NativeAd(context, "YOUR_NATIVE_AD_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad == null)
                    return;
                // Insert the ad into the list at position 2.
                if (selectedPlaylists.size() > 2) {
                    selectedPlaylists.add(2, ad);
                    albumAdapter.notifyDataSetChanged();
                } else {
                    // List is too short, append the ad at the end
                    selectedPlaylists.add(ad);
                    albumAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Loading is asynchronous, so the album items are already in the list by the time
        // onAdLoaded inserts the ad.
        nativeAd.loadAd();
    }

}
