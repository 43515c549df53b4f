/*
 * RecyclerView adapter for genres that takes both the raw genre JSON string and a list of
 * GenreList models built from that same string. Row text and image come from the model at each
 * position. A tap instead reads the genre id and name from the JSON array, saves them with a type
 * flag through PrefUtils, and starts SelectedAlbumListActivity. The row count follows the JSON
 * array, so both inputs must hold the same entries in the same order.
 */
package com.telteza.ntmp.fragment.genre;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telteza.ntmp.Model.GenreList;
import com.telteza.ntmp.R;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;

public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private JSONArray jsonDataArr;
    /**
     * Expected to hold only GenreList objects, since onBindViewHolder casts each element.
     */
    private ArrayList<Object> objects;

    public GenreAdapter(Context context, String genersData, ArrayList<Object> selectedPlaylistData) {
        this.context = context;
        try {
            // Null or malformed data leaves jsonDataArr null, and getItemCount then gives 0.
            jsonDataArr = new JSONArray(genersData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.objects = selectedPlaylistData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.inflate_genre, viewGroup, false);
        return new GenericViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int currPos) {

        if (holder instanceof GenericViewHolder) {
            final GenericViewHolder viewHolder = (GenericViewHolder) holder;
            // The position comes from the JSON-based item count, so a model list shorter than the
            // JSON array makes this get throw.
            GenreList model = (GenreList) objects.get(currPos);
            try {
                // The listener casts context to HomeActivity, so the adapter only works when built
                // with that activity as its context.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String generId = jsonDataArr.getJSONObject(currPos).getString("_geners_id");
                            String generName = jsonDataArr.getJSONObject(currPos).getString("_geners_name");
                            PrefUtils.saveStringInSP(((HomeActivity) context), "_geners_id", generId);
                            PrefUtils.saveStringInSP(((HomeActivity) context), "_geners_name", generName);
                            PrefUtils.saveStringInSP(((HomeActivity) context), "_music_seleected_type_flag", "_0303");
                            Intent intent = new Intent(((HomeActivity) context), SelectedAlbumListActivity.class);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                viewHolder.textView.setText(model.getGenreName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Loads the model's "_uri" value scaled to the ImageView, showing the logo while
                // loading and when the load fails; fit() waits until the view has been measured.
                Picasso.with(context)
                        .load(model.getPicUri())
                        .fit()
                        .placeholder(R.drawable.ic_logo)
                        .error(R.drawable.ic_logo)
                        .into(viewHolder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public int getItemCount() {
        return jsonDataArr == null ? 0 : jsonDataArr.length();
    }

    /**
     * Each position reports its own view type, so RecyclerView keeps a separate pool per position
     * and never binds one position's holder to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class GenericViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;

        GenericViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvGenreName);
            imageView = itemView.findViewById(R.id.ivGenreImage);
        }

    }
}
