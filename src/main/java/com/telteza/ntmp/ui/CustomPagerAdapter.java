/*
 * Gives a ViewPager one full-size ImageView page for each entry of a JSON song list. Each page is
 * made when the pager asks for it, and Picasso loads its art from the entry's "_uri". The view
 * itself serves as the page key, so instantiateItem, isViewFromObject and destroyItem all work on
 * the same ImageView.
 */
package com.telteza.ntmp.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.telteza.ntmp.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * Pager adapter with one page per song of the JSON list, each page showing the song's art from
 * "_uri", or the logo when it has none or it fails to load.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private JSONArray jsonDataArr;

    public CustomPagerAdapter(Context context, JSONArray jsonDataArr) {
        this.mContext = context;
        this.jsonDataArr = jsonDataArr;
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return jsonDataArr == null ? 0 : jsonDataArr.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(position);
        // getJSONObject and getString throw when the index or the "_uri" key is missing. In that
        // case the catch sets the logo directly instead of going through Picasso.
        try {
            Picasso.with(mContext)
                    .load(jsonDataArr.getJSONObject(position).getString("_uri"))
                    .placeholder(R.drawable.ic_logo)
                    .error(R.drawable.ic_logo)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.ic_logo);
        }
        // The pager needs instantiateItem to add the page to the container itself. The returned
        // view is the object that isViewFromObject matches by identity and that destroyItem later
        // removes.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
