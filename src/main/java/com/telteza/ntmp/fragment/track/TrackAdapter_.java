/*
 * Adapter for a ListView that reads each row's title, album and image uri straight from a
 * JSONArray each time the row is bound. Rows are reused through convertView, with the looked-up
 * views kept in a ViewHolder stored as the view's tag. Images load through Picasso; on failure a
 * callback loads ic_logo into the same image view.
 */
package com.telteza.ntmp.fragment.track;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.ntmp.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

public class TrackAdapter_ extends BaseAdapter{

    /**
     * Null when the constructor's parse fails, which makes getCount return zero.
     */
    private JSONArray jsonDataArr;
    private Context mContext;
    private LayoutInflater mInflater;

    public TrackAdapter_(Context context, String songsData) {
        try{
            this.jsonDataArr = new JSONArray(songsData);
        }catch (Exception e){
            e.printStackTrace();
        }
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The system inflater service and LayoutInflater.from give an inflater for the same
        // context, so either assignment serves getView.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (this.jsonDataArr == null) {
            return 0;
        }
        return this.jsonDataArr.length();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are provided; click handling here works from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A field rather than a local, reassigned on every getView call from either a new holder or
     * the view's tag.
     */
    ViewHolder holder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.inflate_track, null);
            holder = new ViewHolder();

            holder.txtTrackTitle = (TextView) convertView.findViewById(R.id.textTrackTitle);
            holder.txtTrackAlbum= (TextView) convertView.findViewById(R.id.textTrackAlbum);
            holder.imageView = (ImageView) convertView.findViewById(R.id.picTrack);

            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.txtTrackTitle.setText(this.jsonDataArr.getJSONObject(position).getString("_track_name"));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            holder.txtTrackAlbum.setText(this.jsonDataArr.getJSONObject(position).getString("_track_album"));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // the callback may run after another row was bound, so keep this row's image view
            final ImageView imageView = holder.imageView;
            Picasso.with(mContext)
                    .load(this.jsonDataArr.getJSONObject(position).getString("_uri"))
                    .into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // The fallback load goes into the captured imageView, so it targets the row
                    // whose load failed.
                    Picasso.with(mContext)
                            .load(R.drawable.ic_logo)
                            .into(imageView);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder{
        TextView txtTrackTitle, txtTrackAlbum;
        ImageView imageView;
    }
}
