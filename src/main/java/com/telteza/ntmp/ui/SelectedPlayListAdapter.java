/*
 * Backs a RecyclerView list that mixes playlist songs with two kinds of native ads, all taken from
 * one shared list of objects. getItemViewType picks a code from each entry's class,
 * onCreateViewHolder inflates the matching layout and holder for that code, and onBindViewHolder
 * checks the holder's class and casts the entry at the same position back to that type, so the
 * three must stay in step. Song rows show a title, a formatted duration, a picture and a striped
 * background. Tapping a song stores the whole JSON song list and that song's position in
 * preferences, then starts PlaybackService with a play action. Banner ads get a freshly inflated
 * layout through inflateAd on every bind, while full native ads are bound into views that their
 * holder found once.
 */
package com.telteza.ntmp.ui;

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
import com.telteza.ntmp.Model.SelectedPlaylist;
import com.telteza.ntmp.R;
import com.telteza.ntmp.newimpl.PrefUtils;
import com.telteza.ntmp.others.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectedPlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder;
     * SelectedPlaylist maps to ITEM, NativeBannerAd to NATIVE_BANNER_AD and NativeAd to NATIVE_AD.
     */
    private static final int ITEM = 0;
    private static final int NATIVE_AD = 2;
    private static final int NATIVE_BANNER_AD = 1;
    private static final int TYPE_ITEM = 1;
    /**
     * The whole song list parsed in the constructor; its string form is what a tap saves for the
     * player, so every song row saves the same list and differs only in the position it stores.
     */
    private JSONArray jsonDataArr;
    private Context context;
    /**
     * Rows in display order with the ads included; getItemCount and every bind read this list by
     * position.
     */
    private ArrayList<Object> objects;

    /**
     * A JSON parse failure is only printed and leaves jsonDataArr null; objects is stored by
     * reference, so later changes to the caller's list are what the adapter shows.
     */
    SelectedPlayListAdapter(Context context, String json, ArrayList<Object> objects) {
        super();
        this.context = context;
        try {
            this.jsonDataArr = new JSONArray(json);
        } catch (JSONException ig) {
            ig.printStackTrace();
        }
        this.objects = objects;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        // These branches must match the codes from getItemViewType, and each layout goes with the
        // holder that looks up its views.
        if (viewType == ITEM) {
            //inflate your layout and pass it to view holder
            view = inflater.inflate(R.layout.inflate_album_list_song, parent, false);
            return new GenericViewHolder(view);
        } else if (viewType == NATIVE_BANNER_AD) {
            //inflate your layout and pass it to view holder
            view = inflater.inflate(R.layout.row_view_native_holder, parent, false);
            return new NativeBannerAdViewHolder(view);
        } else if (viewType == NATIVE_AD) {
            //inflate your layout and pass it to view holder
            view = inflater.inflate(R.layout.native_ad_layout_1, parent, false);
            return new NativeAdViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {

        // The holder's class picks the branch, and the entry at the same position is cast to the
        // model class that produced that holder's view type.
        if (holder1 instanceof GenericViewHolder) {
            GenericViewHolder holder = (GenericViewHolder) holder1;

            final SelectedPlaylist selectedPlaylist = (SelectedPlaylist) objects.get(position);

            try {
                // The listener captures this row's SelectedPlaylist, and each bind sets a new one,
                // so a recycled holder plays the song it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing runs before the saves below, or it would erase them; its own
                        // try means a failure here is printed and the saves still happen.
                        try {
                            PrefUtils.clearPreference(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            PrefUtils.saveStringInSP(context, "_player_selected_song_list",
                                    jsonDataArr.toString());

                            // Stores the position carried by the song itself, not the adapter
                            // position, which also counts ad rows.
                            PrefUtils.saveIntInSP(context, "_player_selected_song_position",
                                    selectedPlaylist.getPosition());


                            // The service is started only after both values are saved, so they are
                            // already in place when the PLAY action is sent.
                            Intent intent = new Intent(context, PlaybackService.class);
                            intent.setAction("com.telteza.musicplayer.action.PLAY");
                            context.startService(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception ig) {
                ig.printStackTrace();
            }

            // Each field is bound in its own try, so one bad value is printed and the rest of the
            // row still binds.
            try {
                holder.textName_album_list.setText(selectedPlaylist.getTitle());
            } catch (Exception ig) {
                ig.printStackTrace();
            }

            try {

                // The duration arrives as a string; a null or non-numeric value makes parseLong
                // throw, and the catch skips only the duration text.
                long duration = Long.parseLong(selectedPlaylist.getDuration());
                holder.textNumberOfTrack_album_list.setText(Utils.formatTimeMillis(duration));
            } catch (Exception ig) {
                ig.printStackTrace();
            }

            // set image
            try {
                // fit() scales the picture to the view's measured size, and the logo shows both
                // while loading and when the load fails.
                Picasso.with(context).load(selectedPlaylist.getPic()).fit().
                        placeholder(R.drawable.ic_logo)
                        .error(R.drawable.ic_logo)
                        .into(holder.picture_album_list);
            } catch (Exception ig) {
                ig.printStackTrace();
            }


            try {

                // Striping follows the song's own position rather than the adapter position, so ad
                // rows in between don't shift it. Even positions get the dark colour, odd ones the
                // layout's colorPrimary back, as a recycled row may hold the dark one.
                int modulator = selectedPlaylist.getPosition() % 2;
                if (modulator == 0) {
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color
                            .colorPrimaryDark));
                } else {
                    holder.layout.setBackgroundColor(context.getResources().getColor(R.color
                            .colorPrimary));
                }

            } catch (Exception ig) {
                ig.printStackTrace();
            }

        } else if (holder1 instanceof NativeBannerAdViewHolder) {
            NativeBannerAdViewHolder holder = (NativeBannerAdViewHolder) holder1;
            // Banner holders keep no child views, so inflateAd rebuilds the ad content inside the
            // row's root on every bind.
            NativeBannerAd ads = (NativeBannerAd) objects.get(position);
            inflateAd(ads, holder.container);
        } else if (holder1 instanceof NativeAdViewHolder) {
            NativeAdViewHolder holder = (NativeAdViewHolder) holder1;
            NativeAd nativeAd = (NativeAd) objects.get(position);

            holder.nativeAdTitle.setText(nativeAd.getAdvertiserName());
            holder.nativeAdBody.setText(nativeAd.getAdBodyText());
            holder.nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            holder.sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a AdChoicesView
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            // The container is emptied first, since a recycled holder still holds the
            // AdChoicesView of the ad it showed before.
            holder.adChoicesContainer.removeAllViews();
            holder.adChoicesContainer.addView(adChoicesView);

            // Register the CTA button and the media view to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            // Only the call-to-action button and the media view react to taps; the whole row is
            // registered as the ad view, along with the media and icon views.
            clickableViews.add(holder.nativeAdCallToAction);
            clickableViews.add(holder.nativeAdMedia);
            nativeAd.registerViewForInteraction(
                    holder.container, holder.nativeAdMedia, holder.nativeAdIcon, clickableViews);

        }
    }

    @Override
    public int getItemCount() {
        // Counts songs and ads together, so a position here is not a song index.
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list holding a song, a NativeBannerAd and another song yields the codes
        // 0, 1 and 0.
        Object recyclerViewItem = objects.get(position);
        if (recyclerViewItem instanceof SelectedPlaylist) {
            return ITEM;
        } else if (recyclerViewItem instanceof NativeBannerAd) {
            return NATIVE_BANNER_AD;
        } else if (recyclerViewItem instanceof NativeAd) {
            return NATIVE_AD;
        }
        return -1;
    }

    // Class for view for Songs
    class GenericViewHolder extends RecyclerView.ViewHolder {
        TextView textName_album_list;
        TextView textNumberOfTrack_album_list;
        ImageView picture_album_list;
        LinearLayout layout;

        /**
         * Looks up the song row's views once, so onBindViewHolder only sets their content; layout
         * is the view whose background carries the striping.
         */
        GenericViewHolder(View itemView) {
            super(itemView);
            textName_album_list = (TextView) itemView.findViewById(R.id.textName_album_list);
            textNumberOfTrack_album_list =
                    (TextView) itemView.findViewById(R.id.textNumberOfTrack_album_list);
            picture_album_list = (ImageView) itemView.findViewById(R.id.picTrack);
            this.layout = (LinearLayout) itemView.findViewById(R.id.layout);

        }
    }


    private static class NativeBannerAdViewHolder extends RecyclerView.ViewHolder {

        /**
         * The whole row; inflateAd finds the banner container inside it on each bind.
         */
        View container;

        NativeBannerAdViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            TextView nativeAdTitle = (TextView) container.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = (TextView) container.findViewById(R.id
                    .native_ad_social_context);
            TextView sponsoredLabel = (TextView) container.findViewById(R.id
                    .native_ad_sponsored_label);
            AdIconView nativeAdIcon = (AdIconView) container.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = (Button) container.findViewById(R.id
                    .native_ad_call_to_action);

        }
    }

    private void inflateAd(NativeBannerAd nativeBannerAd, View adView) {

        // Detaches the ad from views it was registered with on an earlier bind before it is
        // registered on the new layout below.
        nativeBannerAd.unregisterView();

        RelativeLayout bannerContainer = (RelativeLayout) adView.findViewById(R.id
                .native_banner_ad_container);
        LinearLayout bannerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout
                .layout_native_banner, bannerContainer, false);
        // A fresh banner layout is inflated on every bind and replaces the one a recycled holder
        // still holds.
        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerView);

        // Add the AdChoices icon
        RelativeLayout adChoicesFrame =
                (RelativeLayout) bannerView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesLink = new AdChoicesView(context, nativeBannerAd, true);
        // Inserted at index 0, ahead of any children the frame already has.
        adChoicesFrame.addView(adChoicesLink, 0);

        TextView nativeAdTitle = (TextView) bannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) bannerView.findViewById(R.id
                .native_ad_social_context);
        TextView sponsoredLabel = (TextView) bannerView.findViewById(R.id
                .native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) bannerView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) bannerView.findViewById(R.id
                .native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The title and the button are the tap targets, and the icon view is passed separately for
        // the ad's icon.
        nativeBannerAd.registerViewForInteraction(bannerView, nativeAdIcon, clickableViews);

    }


    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        View container;

        TextView nativeAdTitle;
        MediaView nativeAdMedia;
        TextView nativeAdSocialContext;
        TextView nativeAdBody;
        TextView sponsoredLabel;
        Button nativeAdCallToAction;
        AdIconView nativeAdIcon;
        LinearLayout adChoicesContainer;

        /**
         * Looks up every native-ad view once, so onBindViewHolder can fill them directly on each
         * bind.
         */
        NativeAdViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            nativeAdIcon = (AdIconView) container.findViewById(R.id.native_ad_icon);
            nativeAdTitle = (TextView) container.findViewById(R.id.native_ad_title);
            nativeAdMedia = (MediaView) container.findViewById(R.id.native_ad_media);
            nativeAdSocialContext = (TextView) container.findViewById(R.id.native_ad_social_context);
            nativeAdBody = (TextView) container.findViewById(R.id.native_ad_body);
            sponsoredLabel = (TextView) container.findViewById(R.id.native_ad_sponsored_label);
            nativeAdCallToAction = (Button) container.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = (LinearLayout) container.findViewById(R.id.adChoicesContainer);

        }
    }

}
