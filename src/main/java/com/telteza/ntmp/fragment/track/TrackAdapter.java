/*
 * Adapter for a RecyclerView that shows one track per row, with its title, album, a Picasso image
 * loaded from the track's uri and alternating row backgrounds. It keeps the same tracks in two
 * forms: the raw JSONArray sets the item count and is handed to the player, while the parsed
 * TrackList objects fill each row. Clicking a row stores the whole array and the clicked position
 * through PrefUtils, then starts PlaybackService with the PLAY action. The context must be a
 * HomeActivity, because the click handler casts it before building the intent.
 */
package com.telteza.ntmp.fragment.track;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telteza.ntmp.Model.TrackList;
import com.telteza.ntmp.R;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.PlaybackService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * -----------------------------------------------------------------------------------------
 * Song Details
 * RecyclerView Listview
 * -----------------------------------------------------------------------------------------
 *
 * */
public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating rows, loading images, reading colours and starting the service; the click
     * path casts it to HomeActivity.
     */
    private Context context;
    private ArrayList<Object> objects;
    /**
     * Stays null if parsing fails in the constructor, which makes getItemCount return zero.
     */
    private JSONArray jsonDataArr;


    /**
     * Adapter Constructor
     * @param songsData JSON array of the tracks, handed to the player on click
     * @param objects   parsed tracks shown in the list
     */
    public TrackAdapter(Context context, String songsData, ArrayList<Object> objects) {
        this.context = context;
        try {
            // Any parse failure, including a null string, is caught and logged, so the constructor
            // itself does not throw.
            jsonDataArr = new JSONArray(songsData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.objects = objects;
    }

    /**
     * -----------------------------------------------------------------------------------------
     * RecyclerView Holder view inflater
     * -----------------------------------------------------------------------------------------
     * We provide RecyclerView Holder here
     *
     * @param parent
     * @param viewType takes different type views
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving the attach to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.inflate_track, parent, false);
        return new GenericViewHolder(view);
    }

    /**
     * -----------------------------------------------------------------------------------------
     * We bind view and values here
     * -----------------------------------------------------------------------------------------
     *
     * @param holder   we find matched item with this
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GenericViewHolder) {

            final GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            // The objects list is expected to contain TrackList instances at the same indices as
            // jsonDataArr.
            final TrackList playList = (TrackList) objects.get(position);

            /**
             * -----------------------------------------------------------------------------------------
             * Store the track list and the clicked position, then start playback once card clicked
             * -----------------------------------------------------------------------------------------
             */
            final int currPos = position;

            // currPos is this binding's position; a recycled holder gets a new listener on its
            // next bind, so the stored position follows the row shown.
            try {
                genericViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The whole array is saved, not just this track, and the position
                            // indexes into it; clicking the third row saves position 2.
                            PrefUtils.saveStringInSP(context, "_player_selected_song_list", jsonDataArr.toString());
                            PrefUtils.saveIntInSP(context, "_player_selected_song_position", currPos);

                            // If context is not a HomeActivity, the cast throws
                            // ClassCastException, which the catch below logs, so the click only
                            // logs an error.
                            Intent startService = new Intent((HomeActivity) context, PlaybackService.class);
                            startService.setAction("com.telteza.musicplayer.action.PLAY");
                            context.startService(startService);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                genericViewHolder.textTrackTitle.setText(playList.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                genericViewHolder.textTrackAlbum.setText(playList.getAlbum());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // fit() sizes the image to the view's measured bounds, and ic_logo is shown both while
            // loading and when the uri fails to load.
            try {
                //Load Image
                Picasso.with(context)
                        .load(playList.getUri())
                        .fit()
                        .placeholder(R.drawable.ic_logo)
                        .error(R.drawable.ic_logo)
                        .into(genericViewHolder.picTrack);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Even rows (0, 2, 4, …) get the dark primary colour. Odd rows get the layout's own
                // colorPrimary back, as a recycled row may hold the dark one.
                if (position % 2 == 0) {
                    genericViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    genericViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * -----------------------------------------------------------------------------------------
     * It will provide overall item count : results count
     * -----------------------------------------------------------------------------------------
     */
    @Override
    public int getItemCount() {
        // Counts from the raw array, not from objects, so the two must hold the same number of
        // tracks.
        if (jsonDataArr == null) {
            return 0;
        }
        return jsonDataArr.length();
    }

    /**
     * -----------------------------------------------------------------------------------------
     * It will allow RecyclerView to take different type views
     * -----------------------------------------------------------------------------------------
     */
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView pools holders
        // per position; onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }

    //---------------------------------------------------------------------------------------------------------
    //Generic View Holder
    //---------------------------------------------------------------------------------------------------------

    /**
     * -----------------------------------------------------------------------------------------
     * Generic View Holder will Bind Views declared in inflate_track
     * -----------------------------------------------------------------------------------------
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {
        TextView textTrackTitle, textTrackAlbum;
        ImageView picTrack;
        LinearLayout layout;

        GenericViewHolder(View itemView) {
            super(itemView);
            textTrackTitle = itemView.findViewById(R.id.textTrackTitle);
            textTrackAlbum = itemView.findViewById(R.id.textTrackAlbum);
            picTrack = itemView.findViewById(R.id.picTrack);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
