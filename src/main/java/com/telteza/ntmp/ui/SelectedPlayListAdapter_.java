/*
 * Feeds a ListView straight from a JSON array of songs, one row per array element, and reads each
 * row's title, duration and image URI by key while binding. getView inflates the song row layout
 * only when no view is offered for reuse. It keeps the row's child views in a ViewHolder set as
 * the view's tag, so recycled rows skip the lookups. Each field binds in its own try, and the
 * image falls back to the logo when loading fails.
 */
package com.telteza.ntmp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.ntmp.R;
import com.telteza.ntmp.others.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

public class SelectedPlayListAdapter_ extends BaseAdapter {

    /**
     * Rows are read from this array by index at bind time, so getView's index i is also the JSON
     * element index.
     */
    private JSONArray jsonDataArr;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    ViewHolder holder = null;


    public SelectedPlayListAdapter_(Context context, String jsonData){
        try{
            this.jsonDataArr = new JSONArray(jsonData);
        } catch (Exception ig){
            ig.printStackTrace();
        }
        mContext= context;
        mInflater= LayoutInflater.from(mContext);
        mInflater = (LayoutInflater)mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // the array stays null when the JSON could not be parsed
        return jsonDataArr == null ? 0 : jsonDataArr.length();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class ViewHolder {
        TextView txtSongTitle;
        TextView txtDuration;
        ImageView imageView;

    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null){
            view = mInflater.inflate(R.layout.inflate_album_list_song, null);
            holder = new ViewHolder();

            holder.txtSongTitle = (TextView) view.findViewById(R.id.textName_album_list);

            holder.txtDuration = (TextView) view.findViewById(R.id.textNumberOfTrack_album_list);

            holder.imageView = (ImageView)view.findViewById(R.id.picture_album_list);

            // The tag carries the holder, so a later getView that is handed this view takes the
            // else branch and reuses it.
            view.setTag(holder);
        }
        else{
            holder=(ViewHolder)view.getTag();
        }


        try {
            holder.txtSongTitle.setText(jsonDataArr.getJSONObject(i).getString
                    ("album_song_title_"));
        } catch (Exception ig){
            // Clearing here stops a recycled row from keeping the previous song's title.
            ig.printStackTrace();
            holder.txtSongTitle.setText("");
        }


        try {
            // Parsed as a long and formatted by Utils.formatTimeMillis; a missing key or
            // non-numeric text lands in the catch, which blanks the field.
            long duration = Long.parseLong(jsonDataArr.getJSONObject(i).getString
                    ("album_song_duration_"));
            holder.txtDuration.setText(Utils.formatTimeMillis(duration));
        } catch (Exception ig) {
            ig.printStackTrace();
            holder.txtDuration.setText("");
        }

        // set image
        try {
            // keep this row's image view; the shared holder field may point to another row later
            final ImageView rowImageView = holder.imageView;
            // When the URI fails to load, the callback loads the logo into this row's view again;
            // a successful load needs no further work.
            Picasso.with(mContext).load(jsonDataArr.getJSONObject(i).getString("_uri"))
                    .error(R.drawable.ic_logo)
                    .placeholder(R.drawable.ic_logo)
                    .into(rowImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(mContext).load(R.drawable.ic_logo).into(rowImageView);
                        }
                    });
        } catch (Exception ig){
            ig.printStackTrace();
        }
        return view;
    }
}
