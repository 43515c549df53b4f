/*
 * ListView adapter that shows one genre name per row from a JSON array string parsed once in the
 * constructor; rows reuse their views through a ViewHolder stored as the view tag.
 */
package com.telteza.ntmp.fragment.genre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telteza.ntmp.R;

import org.json.JSONArray;

public class GenersAdapter_ extends BaseAdapter {
    JSONArray JsonDataArr;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Reassigned on every getView call; it only carries the holder of the row currently being
     * bound.
     */
    ViewHolder holder = null;


    public class ViewHolder {
        TextView txtGenersName;
        ImageView imageView;
    }

    public GenersAdapter_(Context mContext, String genersData) {
        try {
            // If genersData does not parse as a JSON array, JsonDataArr stays null and getCount
            // gives 0.
            JsonDataArr = new JSONArray(genersData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating without a parent means the root's layout_ attributes are not applied by
            // the ListView.
            convertView = mInflater.inflate(R.layout.inflate_genre, null);
            holder = new ViewHolder();
            holder.txtGenersName = convertView.findViewById(R.id.tvGenreName);
            holder.imageView = convertView.findViewById(R.id.ivGenreImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // A row whose object lacks "_geners_name" keeps whatever text the reused view last
            // showed.
            holder.txtGenersName.setText(JsonDataArr.getJSONObject(position).getString("_geners_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return JsonDataArr == null ? 0 : JsonDataArr.length();
    }

    /**
     * getItem returns null and getItemId returns 0, so click handling must look the row up by
     * position in the source data, as GenreFragment does.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


}
