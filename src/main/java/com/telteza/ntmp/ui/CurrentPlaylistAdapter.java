package com.telteza.ntmp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.ntmp.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * ListView adapter for the player's playlist dialog, one row per song of the JSON list, so a row
 * position is also the song's index in that list.
 */
public class CurrentPlaylistAdapter extends BaseAdapter {

    private JSONArray jsonDataArr;
    private Context mContext;
    private LayoutInflater mInflater;

    public CurrentPlaylistAdapter(Context context, JSONArray jsonDataArr) {
        this.jsonDataArr = jsonDataArr;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return jsonDataArr == null ? 0 : jsonDataArr.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.inflate_track, null);
            holder = new ViewHolder();
            holder.txtTrackTitle = (TextView) convertView.findViewById(R.id.textTrackTitle);
            holder.txtTrackAlbum = (TextView) convertView.findViewById(R.id.textTrackAlbum);
            holder.imageView = (ImageView) convertView.findViewById(R.id.picTrack);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field has its own try, so one missing key only leaves that view unset.
        try {
            holder.txtTrackTitle.setText(jsonDataArr.getJSONObject(position).getString("_track_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.txtTrackAlbum.setText(jsonDataArr.getJSONObject(position).getString("_track_album"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Picasso.with(mContext)
                    .load(jsonDataArr.getJSONObject(position).getString("_uri"))
                    .placeholder(R.drawable.ic_logo)
                    .error(R.drawable.ic_logo)
                    .into(holder.imageView);
        } catch (Exception e) {
            // A missing or empty uri throws before into(); loading the logo through Picasso also
            // cancels any earlier request still bound to this recycled view.
            e.printStackTrace();
            Picasso.with(mContext).load(R.drawable.ic_logo).into(holder.imageView);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView txtTrackTitle, txtTrackAlbum;
        ImageView imageView;
    }
}
