/*
 * Feeds a RecyclerView from one list that mixes album rows with Facebook Audience Network native
 * and native banner ads. getItemViewType picks a view type from each entry's class,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it in.
 * Albums get a title, a Picasso image and a click handler, while ads get their text, an AdChoices
 * view and click registration. Album clicks read fields from the JSON array parsed in the
 * constructor, store them in shared preferences and open SelectedAlbumListActivity. The caller
 * owns the objects list; the adapter keeps the reference and reads it on each call.
 */
package com.telteza.ntmp.fragment.album;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.telteza.ntmp.R;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Parsed album data; entries are read at the index each AlbumObj carries, for the keys
     * _album_id, _uri and _album.
     */
    JSONArray jsonDataArr;
    /**
     * Rows in display order; each entry is an AlbumObj, NativeBannerAd or NativeAd, and an entry
     * of any other class gets view type -1.
     */
    private ArrayList<Object> objects;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the values only
     * need to differ from each other.
     */
    private static final int ITEM=0;
    private static final int NATIVE_AD=2;
    private static final int NATIVE_BANNER_AD=1;


    public AlbumAdapter(Context context, String albumData, ArrayList<Object> objects) {
        this.context = context;
        try {
            // If albumData is not valid JSON, jsonDataArr stays null and album clicks only log the
            // caught exception.
            this.jsonDataArr = new JSONArray(albumData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.objects = objects;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // The ITEM view type is the regular album item.
        if (viewType == ITEM) {
            View view = layoutInflater.inflate(R.layout.inflate_album, parent, false);
            return new GenericViewHolder(view);
        } else if (viewType == NATIVE_BANNER_AD) {
            // The NATIVE_BANNER_AD view type.
            View view = layoutInflater.inflate(R.layout.row_view_native_holder, parent, false);
            return new NativeBannerAdViewHolder(view);
        } else if (viewType == NATIVE_AD) {
            // The NATIVE_AD view type.
            View view = layoutInflater.inflate(R.layout.native_ad_layout_grid, parent, false);
            return new NativeAdViewHolder(view);
        }

        // Reached only for view type -1, meaning an entry of some other class, so the list must
        // hold only the three supported types.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder class, which matches the entry class through
        // getItemViewType, so each cast of objects.get(position) below holds.
        if(holder instanceof GenericViewHolder) {
            GenericViewHolder genericViewHolder=(GenericViewHolder)holder;
             AlbumObj albumObj = (AlbumObj) objects.get(position);
             // The JSON index comes from the AlbumObj rather than the adapter position, because
             // the adapter position also counts ad rows; with one ad at index 0, the first album
             // sits at adapter position 1.
             final int  currPos= albumObj.getPosition();
            try {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // getJSONObject and getString throw JSONException for a missing index
                            // or key, and a null jsonDataArr throws NullPointerException; the
                            // catch below handles either, so the click then does nothing.
                            String albumId = jsonDataArr.getJSONObject(currPos).getString("_album_id");
                            String uri = jsonDataArr.getJSONObject(currPos).getString("_uri");
                            String album = jsonDataArr.getJSONObject(currPos).getString("_album");

                            // The context is cast to HomeActivity, so a click from any other
                            // context throws ClassCastException, which the catch below prints, and
                            // nothing is saved or opened.
                            PrefUtils.saveStringInSP((HomeActivity)context, "_album_id", albumId);
                            PrefUtils.saveStringInSP((HomeActivity)context, "_uri", uri);
                            PrefUtils.saveStringInSP((HomeActivity)context, "_album", album);
                            PrefUtils.saveStringInSP((HomeActivity)context, "_music_seleected_type_flag", "_0101");

                            context.startActivity(new Intent((HomeActivity) context, SelectedAlbumListActivity.class));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                genericViewHolder.textTitle.setText(albumObj.getAlbumName());
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                // Picasso fits the image to the ImageView size and shows ic_logo both while
                // loading and when loading fails.
                Picasso.with(context).load(albumObj.getPicUri()).fit().placeholder(R.drawable.ic_logo).error(R.drawable.ic_logo).into(genericViewHolder.imageView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(holder instanceof NativeBannerAdViewHolder){
            NativeBannerAdViewHolder bannerAdViewHolder=(NativeBannerAdViewHolder)holder;
            NativeBannerAd adModel = (NativeBannerAd) objects.get(position);
            // Set the data for the ad.
            inflateAd(adModel, bannerAdViewHolder.container);
        }else if(holder instanceof NativeAdViewHolder){
            NativeAdViewHolder nativeAdViewHolder=(NativeAdViewHolder)holder;
            NativeAd adModel = (NativeAd) objects.get(position);
            AdIconView nativeAdIcon = nativeAdViewHolder.nativeAdIcon;
            TextView nativeAdTitle = nativeAdViewHolder.nativeAdTitle;
            TextView nativeAdBody = nativeAdViewHolder.nativeAdBody;
            Button nativeAdCallToAction = nativeAdViewHolder.nativeAdCallToAction;
            MediaView nativeAdMedia = nativeAdViewHolder.nativeAdMedia;
            TextView sponsoredLabel = nativeAdViewHolder.sponsoredLabel;

            // Setting the Text.
            nativeAdTitle.setText(adModel.getAdvertiserName());
            nativeAdBody.setText(adModel.getAdBodyText());
            nativeAdCallToAction.setText(adModel.getAdCallToAction());
            sponsoredLabel.setText(adModel.getSponsoredTranslation());

            // Create a AdChoicesView.
            AdChoicesView adChoicesView = new AdChoicesView(context, adModel, true);
            // The holder may be recycled from another ad, so the old AdChoices view is removed
            // before the new one is added.
            nativeAdViewHolder.adChoicesContainer.removeAllViews();
            nativeAdViewHolder.adChoicesContainer.addView(adChoicesView);
            // Register the CTA button and media view to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            // Hands the row, media view and icon to the ad so it can fill and track them; only the
            // listed call-to-action button and media view take clicks.
            adModel.registerViewForInteraction(
                    nativeAdViewHolder.container,nativeAdMedia,nativeAdIcon,clickableViews);
        }

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = objects.get(position);
        if (recyclerViewItem instanceof AlbumObj) {
            return ITEM;
        } else if (recyclerViewItem instanceof NativeBannerAd) {
            return NATIVE_BANNER_AD;
        } else if (recyclerViewItem instanceof NativeAd) {
            return NATIVE_AD;
        }
        return -1;
    }

    /**
     * Holds the title text view and picture view of an album row.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder{
        TextView textTitle;
        ImageView imageView;
        GenericViewHolder(@NonNull View itemView) {
            super(itemView);
            textTitle= itemView.findViewById(R.id.textTitle);
            imageView = itemView.findViewById(R.id.picture);
        }
    }

    /**
     * Holder for native banner rows; only container is kept, and inflateAd builds the ad views
     * inside it on every bind.
     */
    private static class NativeBannerAdViewHolder extends RecyclerView.ViewHolder {
        View container;
        NativeBannerAdViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container=itemView;
            // Locate the view items
            TextView nativeAdTitle =
                    itemView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext =
                    itemView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel =
                    itemView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIcon =
                    itemView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction =
                    itemView.findViewById(R.id.native_ad_call_to_action);

        }
    }

    /**
     * Holder for native ad rows; it looks up each ad view once, so binding only sets text and
     * registers views.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        View container;
        LinearLayout adChoicesContainer;
        AdIconView nativeAdIcon;
        TextView nativeAdTitle;
        TextView nativeAdSocialContext;
        TextView nativeAdBody;
        TextView sponsoredLabel;
        MediaView nativeAdMedia;
        Button nativeAdCallToAction;

        NativeAdViewHolder(@NonNull View view) {
            super(view);
            this.container=view;
            // Locate the view items
            nativeAdIcon = view.findViewById(R.id.native_ad_icon);
            nativeAdTitle = view.findViewById(R.id.native_ad_title);
            nativeAdMedia = view.findViewById(R.id.native_ad_media);
            nativeAdSocialContext =
                     view.findViewById(R.id.native_ad_social_context);
            nativeAdBody = view.findViewById(R.id.native_ad_body);
            sponsoredLabel =  view.findViewById(R.id.native_ad_sponsored_label);
            nativeAdCallToAction =
                    view.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = view.findViewById(R.id.adChoicesContainer);
        }
    }

    /**
     * Rebuilds a native banner inside the holder's native_banner_ad_container on each bind: it
     * inflates layout_native_banner, swaps it in, adds the AdChoices view, fills the text from the
     * ad and registers the new views.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, View container) {
        // Releases views registered by an earlier bind, so the same ad can be registered again on
        // the freshly inflated layout below.
        nativeBannerAd.unregisterView();
        // Add the Ad view into the ad container.
        RelativeLayout nativeAdContainer =
                        container.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the native banner ad layout.
        LinearLayout adview = (LinearLayout) inflater.inflate(R.layout.layout_native_banner, nativeAdContainer, false);
        // A recycled holder still holds the banner of its earlier bind, so it is removed first.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adview);

        // Add the AdChoicesView
        RelativeLayout adChoicesContainer = (RelativeLayout) adview.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
        // Index 0 places the AdChoices view before any children the layout already has in that
        // container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adview.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adview.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adview.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) adview.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adview .findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Passes the inflated banner, its icon view and the clickable views; only the title and
        // call-to-action button respond to clicks.
        nativeBannerAd.registerViewForInteraction( adview, nativeAdIcon, clickableViews);
    }

}
