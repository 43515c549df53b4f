package com.telteza.ntmp.fragment.album;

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
 * GridView adapter that reads album cells straight from the JSON array, with no ad entries, so a
 * grid position is also the album's JSON index.
 */
public class AlbumAdapter_ extends BaseAdapter {

    private JSONArray jsonDataArr;
    private Context mContext;
    private LayoutInflater mInflater;

    public AlbumAdapter_(Context context, String jsonData) {
        try {
            // Left null on a parse failure, so getCount returns 0.
            this.jsonDataArr = new JSONArray(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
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
            convertView = mInflater.inflate(R.layout.inflate_album, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.textTitle);
            holder.imageView = (ImageView) convertView.findViewById(R.id.picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field has its own try, so one missing key only leaves that view unset.
        try {
            holder.txtTitle.setText(this.jsonDataArr.getJSONObject(position).getString(ModelClass.ALBUM));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The logo shows while the cover loads and when it cannot be loaded.
            Picasso.with(mContext)
                    .load(this.jsonDataArr.getJSONObject(position).getString(ModelClass.ALBUM_URI))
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
        TextView txtTitle;
        ImageView imageView;
    }
}
