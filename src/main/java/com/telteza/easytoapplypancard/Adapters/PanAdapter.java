/*
 * Shows one mixed list in a RecyclerView where each element is a PAN card entry, a loaded native
 * ad or a loaded native banner ad. getItemViewType maps the runtime class of each element to a
 * view-type code, onCreateViewHolder inflates the matching layout and holder for that code, and
 * onBindViewHolder casts the same element back to fill the row. The list passed to the constructor
 * is read on every call, so its order decides row order and where ads fall between entries. Clicks
 * on entry rows are passed to the listener set through SetOnItemClickListenerInRecyclerView.
 */
package com.telteza.easytoapplypancard.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.telteza.easytoapplypancard.Objects.KnowPanObject;
import com.telteza.easytoapplypancard.R;

import java.util.ArrayList;
import java.util.List;

public class PanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes returned by getItemViewType and matched in onCreateViewHolder; they must differ from
     * each other and from -1, the value given to elements of any other class.
     */
    private static final int ITEM = 0;
    private static final int NATIVE_AD_FAN = 1;
    private static final int NATIVE_BANNER_AD_FAN = 2;

    /**
     * Source of the LayoutInflater for each row and of the context for each AdChoicesView.
     */
    Context context;
    /**
     * Mixes KnowPanObject entries with ad objects; the class of the element at a position decides
     * both its view type and the cast used when binding, so it must not change between those two
     * calls.
     */
    private ArrayList<Object> arrayList;

    // Objects
    public PanAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the list reference itself, so later reads see the list's current contents.
     */
    public PanAdapter(Context context, ArrayList<Object> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }

    /**
     * attachToRoot is false in every inflate because RecyclerView adds rows to the parent itself;
     * parent still supplies layout parameters for the new row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == ITEM) {
            view = inflater.inflate(R.layout.item_know_pan_card, parent, false);
            return new GenericViewHolder(view);

        } else if (viewType == NATIVE_AD_FAN) {
            view = inflater.inflate(R.layout.rowview_native_ad_fan, parent, false);
            return new PanAdapter.NativeAdFanViewHolder(view);
        } else if (viewType == NATIVE_BANNER_AD_FAN) {
            view = inflater.inflate(R.layout.rowview_native_banner_fan, parent, false);
            return new PanAdapter.NativeBannerAdFanViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        // Each branch matches a holder class that onCreateViewHolder picked from the same
        // view-type code, so the cast of the element at position agrees with it.
        if (holder instanceof GenericViewHolder) {

            final GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            final KnowPanObject mObject = (KnowPanObject) arrayList.get(position);

            // A "0" is always prefixed to the id: id 5 shows as "05", while id 12 shows as "012".
            genericViewHolder.tvNo.setText("0"+String.valueOf(mObject.getId()));
            genericViewHolder.tvName.setText(mObject.getEn_title());

            // The click listener is replaced on every bind and captures position and mObject from
            // that bind. mOnItemClickListener is looked up only at click time, so it must be set
            // before a row is first clicked.
            genericViewHolder.rowview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mOnItemClickListener.onItemClick(position, mObject);
                }
            });

        } else if (holder instanceof PanAdapter.NativeAdFanViewHolder) {

            PanAdapter.NativeAdFanViewHolder nativeAdFanViewHolder = (PanAdapter.NativeAdFanViewHolder) holder;

            // Every text field is set again on each bind, so a recycled row does not keep another
            // ad's text.
            NativeAd ad = (NativeAd) arrayList.get(position);

            AdIconView nativeAdIcon = nativeAdFanViewHolder.nativeAdIcon;
            TextView nativeAdTitle = nativeAdFanViewHolder.nativeAdTitle;
            TextView nativeAdBody = nativeAdFanViewHolder.nativeAdBody;
            Button nativeAdCallToAction = nativeAdFanViewHolder.nativeAdCallToAction;
            MediaView nativeAdMedia = nativeAdFanViewHolder.nativeAdMedia;
            TextView sponsoredLabel = nativeAdFanViewHolder.sponsoredLabel;

            // Setting the Text
            nativeAdTitle.setText(ad.getAdvertiserName());
            nativeAdBody.setText(ad.getAdBodyText());
            nativeAdCallToAction.setText(ad.getAdCallToAction());
            sponsoredLabel.setText(ad.getSponsoredTranslation());

            // Create the ad choices icon
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);

            // Remove all views inside the ad_choices_container
            nativeAdFanViewHolder.adChoicesContainer.removeAllViews();

            // Add the ad choices icon
            nativeAdFanViewHolder.adChoicesContainer.addView(adChoicesView);

            // Register the ad native views with the ad object for user interaction.
            List<View> clickableViews = new ArrayList<>();
            // The call-to-action button and the media view are the only clickable parts; the title
            // and body are display only.
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            // Registers the whole row root as the ad view, with media and icon views passed
            // separately for the ads library to fill.
            ad.registerViewForInteraction(nativeAdFanViewHolder.container, nativeAdMedia, nativeAdIcon, clickableViews);

        } else if (holder instanceof PanAdapter.NativeBannerAdFanViewHolder) {
            PanAdapter.NativeBannerAdFanViewHolder nativeBannerAdFanViewHolder = (PanAdapter.NativeBannerAdFanViewHolder) holder;

            NativeBannerAd ad = (NativeBannerAd) arrayList.get(position);

            // Building the banner is wrapped so that any exception is printed and the bind ends
            // normally, leaving that row without new ad content.
            if (ad != null) {
                try {
                    inflateNativeBannerFanAd(ad, nativeBannerAdFanViewHolder.container);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Ads count as rows just like entries, since they share one list.
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Tested in this order against the element; a null element or one of another class yields
        // -1, which is none of the three codes.
        if (arrayList.get(position) instanceof KnowPanObject) {
            return ITEM;
        } else if (arrayList.get(position) instanceof NativeAd) {
            return NATIVE_AD_FAN;
        } else if (arrayList.get(position) instanceof NativeBannerAd) {
            return NATIVE_BANNER_AD_FAN;
        } else {
            return -1;
        }
    }

    /**
     * Builds the banner view again on each bind. unregisterView comes first so the same ad object
     * can be registered with the newly inflated views at the end.
     */
    private void inflateNativeBannerFanAd(NativeBannerAd nativeBannerAd, View view) {
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container
        RelativeLayout nativeAdContainer = view.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The container is cleared first, so a recycled row shows only this ad.
        nativeAdContainer.removeAllViews();
        // Inflate the Ad view.
        final LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.layout_native_banner_fan, nativeAdContainer, false);
        // Added by hand since the inflate did not attach it, which allows the cast to LinearLayout
        // before it joins the container.
        nativeAdContainer.addView(adView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
        // Index 0 puts the AdChoices icon before anything the layout already placed in that
        // container.
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, unlike GONE, so the banner layout stays the same
        // width whether or not the ad has a call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button are clickable; the icon view is handed over separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);

    }

    //-------------------------------------------------------- View Holders -------------------------------------------------------------------------------------//

    class GenericViewHolder extends RecyclerView.ViewHolder {

        /**
         * rowview is the inflated row and takes clicks for the whole entry; tvNo shows the
         * prefixed id and tvName the title.
         */
        View rowview;
        TextView tvNo, tvName;

        GenericViewHolder(View itemView) {
            super(itemView);

            rowview = itemView;
            tvNo = rowview.findViewById(R.id.tvNo);
            tvName = rowview.findViewById(R.id.tvName);
        }
    }

    /**
     * Finds all ad views once per holder, so binds only set text, swap the AdChoices icon and
     * re-register; container is the row root given to the ad.
     */
    private static class NativeAdFanViewHolder extends RecyclerView.ViewHolder {

        View container;
        AdIconView nativeAdIcon;
        TextView nativeAdTitle;
        MediaView nativeAdMedia;
        TextView nativeAdSocialContext;
        TextView nativeAdBody;
        TextView sponsoredLabel;
        Button nativeAdCallToAction;
        LinearLayout adChoicesContainer;

        NativeAdFanViewHolder(View nativeAdFanView) {
            super(nativeAdFanView);

            container = nativeAdFanView;

            nativeAdIcon = nativeAdFanView.findViewById(R.id.native_ad_icon);
            nativeAdTitle = nativeAdFanView.findViewById(R.id.native_ad_title);
            nativeAdMedia = nativeAdFanView.findViewById(R.id.native_ad_media);
            nativeAdSocialContext = nativeAdFanView.findViewById(R.id.native_ad_social_context);
            nativeAdBody = nativeAdFanView.findViewById(R.id.native_ad_body);
            sponsoredLabel = nativeAdFanView.findViewById(R.id.native_ad_sponsored_label);
            nativeAdCallToAction = nativeAdFanView.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = nativeAdFanView.findViewById(R.id.adChoicesContainer);
        }
    }

    /**
     * Holds only the row root; the banner's child views are found in a freshly inflated layout
     * inside inflateNativeBannerFanAd on each bind.
     */
    private static class NativeBannerAdFanViewHolder extends RecyclerView.ViewHolder {

        View container;

        NativeBannerAdFanViewHolder(View nativeBannerAdFanView) {
            super(nativeBannerAdFanView);

            container = nativeBannerAdFanView;

            TextView nativeAdTitle = nativeBannerAdFanView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = nativeBannerAdFanView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = nativeBannerAdFanView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIcon = nativeBannerAdFanView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = nativeBannerAdFanView.findViewById(R.id.native_ad_call_to_action);
        }
    }

    // Callback for clicks on a PAN card item
    public interface OnItemClickListener {
        /**
         * Gets the position captured at bind time and the KnowPanObject that was at that position
         * then.
         */
        void onItemClick(int position, KnowPanObject mObject);
    }

    // OnClick Methods
    public void SetOnItemClickListenerInRecyclerView(final PanAdapter.OnItemClickListener mOnItemClickListener) {
        // Overwrites any earlier listener; since rows read the field when clicked, the new
        // listener also covers rows already shown.
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
