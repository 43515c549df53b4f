package com.telteza.ntmp.fragment.artist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.ntmp.R;
import com.telteza.ntmp.fragment.album.ModelClass;
import com.telteza.ntmp.others.PicassoRoundTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * ListView/GridView adapter that reads artist rows straight from the JSON array, with no ad
 * entries.
 */
public class ArtistAdapter_ extends BaseAdapter {

    LayoutInflater mInflater;
    Context mContext;
    JSONArray JsonDataArr;

    /**
     * If jsonData does not parse as a JSON array, JsonDataArr stays null and getCount gives 0.
     */
    public ArtistAdapter_(Context context, String jsonData) {
        try {
            JsonDataArr = new JSONArray(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return JsonDataArr == null ? 0 : JsonDataArr.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A single field, reassigned on each getView call.
     */
    ViewHolder holder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Ensure a ViewHolder is created for each new View from layout
            convertView = mInflater.inflate(R.layout.inflate_artist, null);
            holder = new ViewHolder();
            holder.txtArtistTitle = convertView.findViewById(R.id.textName_artist);
            holder.txtTarckNumber = convertView.findViewById(R.id.textNumberOfTrack_artist);
            holder.imageView = convertView.findViewById(R.id.picture_artist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Each field is caught separately, so a record missing one field still shows the
            // others.
            holder.txtArtistTitle.setText(JsonDataArr.getJSONObject(position).getString(ModelClass.ARTIST));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Shows the stored count followed by " Track", e.g. "12" is shown as "12 Track".
            holder.txtTarckNumber.setText(JsonDataArr.getJSONObject(position).getString(ModelClass.ARTIST_NUMBEROF_TRACK) + " Track");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // The image comes from the "_uri" key (ALBUM_URI), the same key AlbumFragment reads as
            // ALBUM_BITMAP. This row's image view is kept, as the shared holder field may point to
            // another row by the time the callback runs.
            final ImageView rowImageView = holder.imageView;
            Picasso.with(mContext)
                    .load(JsonDataArr.getJSONObject(position).getString(ModelClass.ALBUM_URI))
                    .transform(new PicassoRoundTransform(100, 10))
                    .into(rowImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        // If the image fails to load, the playlist drawable is shown instead.
                        @Override
                        public void onError() {
                            Picasso.with(mContext)
                                    .load(R.drawable.playlist)
                                    .into(rowImageView);

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    public class ViewHolder {

        TextView txtArtistTitle;
        TextView txtTarckNumber;
        ImageView imageView;

    }

}
