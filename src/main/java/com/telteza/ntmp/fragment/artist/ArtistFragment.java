/*
 * Shows the artist list stored as a JSON array string under the "_artist_data_store" preference in
 * a RecyclerView, and mixes Facebook Audience Network native ads into the same list. onAttach
 * keeps the host context. onViewCreated then reads the preference, turns each JSON object into an
 * ArtistList model held in selectedPlaylists, and hands that list to ArtistAdapter. Only after
 * that does it request ads, whose load callbacks insert the Ad object into selectedPlaylists and
 * refresh the adapter. The ad listeners and the adapter share that one list instance. The ListView
 * binding instead saves a tapped artist's id, name and track count in preferences and opens
 * SelectedAlbumListActivity.
 */
package com.telteza.ntmp.fragment.artist;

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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.telteza.ntmp.Model.ArtistList;
import com.telteza.ntmp.R;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;
import com.telteza.ntmp.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ArtistFragment extends Fragment {

    SharedPreferences prefs;
    RecyclerView rvArtist;
    /**
     * Set in onAttach; onViewCreated casts it to HomeActivity, so the fragment must be hosted by
     * that activity.
     */
    Context context;
    ArtistAdapter artistAdapter;
    NativeAd nativeAd;
    NativeBannerAd nativeBannerAd;
    /**
     * Holds ArtistList models and, once loaded, Ad objects; the same instance is given to
     * ArtistAdapter, so inserts here show up after notifyDataSetChanged.
     */
    ArrayList<Object> selectedPlaylists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing key yields null here, which getSelectedPlaylist turns into an empty list
        // rather than a crash.
        prefs = PreferenceManager.getDefaultSharedPreferences(((HomeActivity) context));
        // Order matters: initRecyclerView fills selectedPlaylists and creates artistAdapter, and
        // initFacebookAd reads the list size while its callbacks call artistAdapter.
        initRecyclerView(view, prefs.getString("_artist_data_store", null));
        initFacebookAd();
    }

    /**
     * ListView binding of the same data through ArtistAdapter_; a tap indexes the stored JSON by
     * row position, so rows must follow the JSON array order.
     */
    private void initListView(View view, String artistDataStore) {
        ListView lv = view.findViewById(R.id.lvArtist_trackfragment);
        try {
            ArtistAdapter_ artistAdapter_ = new ArtistAdapter_(getActivity(), artistDataStore);
            artistAdapter_.notifyDataSetChanged();
            lv.setAdapter(artistAdapter_);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the preference again rather than using artistDataStore, so a missing key
                // or an out-of-range position lands in the catch and nothing is opened.
                String artistData = prefs.getString("_artist_data_store", null);
                try {
                    JSONArray jsonArray = new JSONArray(artistData);
                    String artistId = jsonArray.getJSONObject(position).getString("_artist_id");
                    String artist = jsonArray.getJSONObject(position).getString("_artist");
                    String artistTotalTracks = jsonArray.getJSONObject(position).getString("_artist_number_of_track");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("_artist_id", artistId);
                    editor.putString("_artist", artist);
                    editor.putString("_artist_number_of_track", artistTotalTracks);
                    editor.putString("_music_seleected_type_flag", "_0202");
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the started activity already sees these values.
                    editor.apply();
                    Intent intent = new Intent(getActivity(), SelectedAlbumListActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initRecyclerView(View view, String artistData) {
        rvArtist = view.findViewById(R.id.rvArtist);
        // getSelectedPlaylist runs first as an argument, so the adapter gets both the raw JSON
        // string and the freshly rebuilt model list.
        artistAdapter = new ArtistAdapter(context, artistData, getSelectedPlaylist(artistData));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvArtist.setLayoutManager(linearLayoutManager);
        rvArtist.setAdapter(artistAdapter);
        artistAdapter.notifyDataSetChanged();
        rvArtist.setNestedScrollingEnabled(false);
        rvArtist.setFocusable(false);
    }

    /**
     * Rebuilds selectedPlaylists in place instead of creating a new list, so ads inserted for an
     * earlier view are dropped. Each field is read in its own try, so an object lacking "_uri"
     * still yields a model with its other fields set. If the string is null or not a JSON array,
     * the outer catch leaves the list empty. Position i records the index in the JSON array, which
     * stays correct even after ads are inserted ahead of the model.
     */
    private ArrayList<Object> getSelectedPlaylist(String artistData) {

        if (selectedPlaylists != null) {
            selectedPlaylists.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(artistData);
            for (int i = 0; i < jsonArray.length(); i++) {
                ArtistList model = new ArtistList();
                try {
                    model.setArtist(jsonArray.getJSONObject(i).getString("_artist"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    model.setTotalTracks(jsonArray.getJSONObject(i).getString("_artist_number_of_track"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    model.setArtistArtUri(jsonArray.getJSONObject(i).getString("_uri"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    model.setPosition(i);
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
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // The ads of this view go with it; onViewCreated requests new ones for the next view.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        nativeAd.destroy();
        super.onDestroyView();
    }

    //Important functions for making a ads
    private void initFacebookAd() {
        if (selectedPlaylists.size() > 2) {
            loadNativeBannerAd();
        }
        loadNativeAd();
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(context, "YOUR_NATIVE_AD_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // With more than ten entries, the ad goes in at index 9 and shows as the tenth
                // row; otherwise it is appended. With 15 artists the list size is at least 15, so
                // the ad becomes row ten; with 4 artists and no banner, it becomes row five.
                if (ad != null) {
                    if (selectedPlaylists.size() > 10) {
                        selectedPlaylists.add(9, ad);
                        artistAdapter.notifyDataSetChanged();
                    } else {
                        selectedPlaylists.add(ad);
                        artistAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    private void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(context, "YOUR_NATIVE_BANNER_AD_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                LogUtils.printf("Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                LogUtils.printf("Native ad failed to load: " + adError.getErrorMessage());
            }

            // The first check ignores callbacks from a banner object that is no longer the one
            // held in nativeBannerAd.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                if (ad != null) {
                    // initFacebookAd requests the banner only when the list held more than two
                    // items, so index 2 is within range at that point and the banner becomes the
                    // third row.
                    selectedPlaylists.add(2, ad);
                    artistAdapter.notifyDataSetChanged();
                }
                LogUtils.printf("Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                LogUtils.printf("Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                LogUtils.printf("Native ad impression logged!");
            }
        });

        nativeBannerAd.loadAd();
    }

}
