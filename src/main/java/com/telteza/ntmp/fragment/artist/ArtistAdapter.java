/*
 * Adapts one mixed list for a RecyclerView: artist rows (ArtistList), native banner ads and native
 * ads, with each entry's view type chosen by its runtime class. The list is the caller's own
 * object, held by reference, while the artist JSON string is parsed once in the constructor; an
 * artist row maps back to its JSON entry through ArtistList.getPosition, not the adapter position.
 * Tapping an artist saves its ID, name, track count and the artist flag through PrefUtils and
 * opens SelectedAlbumListActivity. The context must be a HomeActivity, as the click handler casts
 * it.
 */
package com.telteza.ntmp.fragment.artist;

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
import com.telteza.ntmp.Model.ArtistList;
import com.telteza.ntmp.R;
import com.telteza.ntmp.fragment.album.ModelClass;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.telteza.ntmp.ui.HomeActivity;
import com.telteza.ntmp.ui.SelectedAlbumListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Parsed once; if the string does not parse it stays null, and every artist click then throws
     * inside onClick's try and does nothing.
     */
    JSONArray jsonDataArr;
    Context context;
    /**
     * The caller's list, not copied; entries are ArtistList, NativeBannerAd or NativeAd, and
     * anything the caller adds or removes needs a notify call to show.
     */
    private ArrayList<Object> objects;

    /**
     * View types returned by getItemViewType; onCreateViewHolder picks a layout and holder from
     * the same values.
     */
    private static final int ITEM = 0;
    private static final int NATIVE_BANNER_AD = 1;
    private static final int NATIVE_AD = 2;

    public ArtistAdapter(Context context, String jsonData, ArrayList<Object> objects) {
        this.context = context;
        try {
            jsonDataArr = new JSONArray(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.objects = objects;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == ITEM) {
            View view = inflater.inflate(R.layout.inflate_artist, parent, false);
            return new GenericViewHolder(view);
        } else if (viewType == NATIVE_BANNER_AD) {
            View view = inflater.inflate(R.layout.row_view_native_holder, parent, false);
            return new NativeBannerAdViewHolder(view);
        } else if (viewType == NATIVE_AD) {
            View view = inflater.inflate(R.layout.native_ad_layout_1, parent, false);
            return new NativeAdViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class follows the view type, so each branch can cast the entry at this
        // position to the matching type.
        if (holder instanceof GenericViewHolder) {
            final GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            final ArtistList artistObj = (ArtistList) objects.get(position);

            // currPos is the JSON index stored on the item; with an ad at adapter position 2, the
            // artist at adapter position 3 still has currPos 2 and reads JSON entry 2.
            final int currPos = artistObj.getPosition();

            try {
                genericViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Fields are reread from the JSON, not from ArtistList, when the row
                            // is clicked; a missing key throws and the click is dropped.
                            String artistID = jsonDataArr.getJSONObject(currPos).getString(ModelClass.ARTIST_ID);
                            String artistName = jsonDataArr.getJSONObject(currPos).getString(ModelClass.ARTIST);
                            String numberOftrack = jsonDataArr.getJSONObject(currPos).getString(ModelClass.ARTIST_NUMBEROF_TRACK);
                            PrefUtils.saveStringInSP((HomeActivity) context, ModelClass.ARTIST_ID, artistID);
                            PrefUtils.saveStringInSP((HomeActivity) context, ModelClass.ARTIST, artistName);
                            PrefUtils.saveStringInSP((HomeActivity) context, ModelClass.ARTIST_NUMBEROF_TRACK, numberOftrack);

                            // Both this click and AlbumFragment's grid click open
                            // SelectedAlbumListActivity; they differ in the keys saved and in this
                            // flag, ARTIST_FLAG versus ALBUM_FLAG.
                            PrefUtils.saveStringInSP((HomeActivity) context, ModelClass.MUSIC_SELECTED_TYPE_FLAG, ModelClass.ARTIST_FLAG);
                            context.startActivity(new Intent((HomeActivity) context, SelectedAlbumListActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each setter sits in its own try, so one failed field does not stop the rest of the
            // row from binding.
            try {
                genericViewHolder.txtArtistTitle.setText(artistObj.getArtist());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A total of 7 shows as "7 Track(s)".
                genericViewHolder.txtTrackNumber.setText(artistObj.getTotalTracks() + " Track(s)");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // fit() scales the image to the view's laid-out size; ic_logo shows while loading
                // and when loading fails.
                Picasso.with(context).load(artistObj.getArtistArtUri()).fit().placeholder(R.drawable.ic_logo).error(R.drawable.ic_logo).into(genericViewHolder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Parity comes from the JSON index, so an ad in the list does not change which
                // artists get the dark background. Odd ones get the layout's colorPrimary back, as a
                // recycled row may hold the dark one.
                if (artistObj.getPosition() % 2 == 0) {
                    genericViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    genericViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof NativeBannerAdViewHolder) {
            NativeBannerAdViewHolder nativeBannerAdViewHolder = (NativeBannerAdViewHolder) holder;
            // The banner is rebuilt inside this holder's container on every bind.
            NativeBannerAd nativeBannerAd = (NativeBannerAd) objects.get(position);
            inflateAd(nativeBannerAd, nativeBannerAdViewHolder.container);
        } else if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
            NativeAd nativeAd = (NativeAd) objects.get(position);

            AdIconView nativeAdIcon = nativeAdViewHolder.nativeAdIcon;
            TextView nativeAdTitle = nativeAdViewHolder.nativeAdTitle;
            TextView nativeAdBody = nativeAdViewHolder.nativeAdBody;
            Button nativeAdCallToAction = nativeAdViewHolder.nativeAdCallToAction;
            MediaView nativeAdMedia = nativeAdViewHolder.nativeAdMedia;
            TextView sponsoredLabel = nativeAdViewHolder.sponsoredLabel;


            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            // Create a AdChoicesView.
            boolean darkBackground = true;
            // The AdChoices container is emptied before adding, so a recycled holder does not show
            // two icons; the dark-background variant is used.
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, darkBackground);
            nativeAdViewHolder.adChoicesContainer.removeAllViews();
            nativeAdViewHolder.adChoicesContainer.addView(adChoicesView);

            // Register the CTA button and media view to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            // The whole container is registered along with the media and icon views, but only the
            // call-to-action button and the media view react to clicks.
            nativeAd.registerViewForInteraction(nativeAdViewHolder.container, nativeAdMedia, nativeAdIcon, clickableViews);

        }
    }

    @Override
    public int getItemCount() {
        // Counts ads too, so it can exceed the number of JSON artists.
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's runtime class decides the type; any other class yields -1.
        Object item = objects.get(position);
        if (item instanceof ArtistList) {
            return ITEM;
        } else if (item instanceof NativeBannerAd) {
            return NATIVE_BANNER_AD;
        } else if (item instanceof NativeAd) {
            return NATIVE_AD;
        }
        return -1;
    }


    /**
     * NATIVE_BANNER_AD
     * Inflates layout_native_banner into the holder's native banner ad container.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, View view) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        LinearLayout adView;
        // Add the Ad view into the ad container.
        RelativeLayout nativeAdContainer = view.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.layout_native_banner, nativeAdContainer, false);

        // A recycled holder still holds the banner of its earlier bind, so it is removed first.
        nativeAdContainer.removeAllViews();
        // Added after clearing, so the container holds exactly one banner view.
        nativeAdContainer.addView(adView);
        // Create native UI using the ad metadata.

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // adView was just inflated, so its AdChoices container starts empty and the icon goes in
        // at index 0.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so banners with and without a call
        // to action lay out the same.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and call-to-action button are clickable; the icon view is passed for the
        // ad to draw its icon into.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }


    /**
     * Looks up the artist row's views once per holder; the layout field is recolored on each bind.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {
        TextView txtArtistTitle, txtTrackNumber;
        ImageView imageView;
        LinearLayout layout;

        GenericViewHolder(View itemView) {
            super(itemView);
            txtArtistTitle = itemView.findViewById(R.id.textName_artist);
            txtTrackNumber = itemView.findViewById(R.id.textNumberOfTrack_artist);
            imageView = itemView.findViewById(R.id.picture_artist);
            layout = itemView.findViewById(R.id.layout);
        }
    }

    /**
     * Holds only the inflated row_view_native_holder; inflateAd finds and fills its banner
     * container on each bind.
     */
    private static class NativeBannerAdViewHolder extends RecyclerView.ViewHolder {
        View container;

        NativeBannerAdViewHolder(View container) {
            super(container);
            this.container = container;
            TextView nativeAdTitle = this.container.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = this.container.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = this.container.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIcon = this.container.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = this.container.findViewById(R.id.native_ad_call_to_action);
        }
    }

    /**
     * Caches the views of native_ad_layout_1 once, so onBindViewHolder only sets text and
     * registers the ad.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        View container;
        AdIconView nativeAdIcon;
        TextView nativeAdTitle;
        MediaView nativeAdMedia;
        TextView nativeAdSocialContext;
        TextView nativeAdBody;
        TextView sponsoredLabel;
        Button nativeAdCallToAction;
        LinearLayout adChoicesContainer;

        NativeAdViewHolder(View container) {
            super(container);
            this.container = container;
            nativeAdIcon = container.findViewById(R.id.native_ad_icon);
            nativeAdTitle = container.findViewById(R.id.native_ad_title);
            nativeAdMedia = container.findViewById(R.id.native_ad_media);
            nativeAdSocialContext = container.findViewById(R.id.native_ad_social_context);
            nativeAdBody = container.findViewById(R.id.native_ad_body);
            sponsoredLabel = container.findViewById(R.id.native_ad_sponsored_label);
            nativeAdCallToAction = container.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = container.findViewById(R.id.adChoicesContainer);
        }
    }
}
