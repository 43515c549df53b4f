/*
 * Shows one mixed list in a RecyclerView where each element is either a tip entry, a loaded native
 * ad or a loaded native banner ad. getItemViewType picks a view-type code from the runtime class
 * of the element at a position. onCreateViewHolder inflates the row layout and holder that match
 * that code. onBindViewHolder fills the holder by casting the same element back to its class. The
 * list given to the constructor is read on every call, so its order and contents decide what each
 * row shows, and clicks on tip rows go to the listener set through
 * SetOnItemClickListenerInRecyclerView.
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
import com.telteza.easytoapplypancard.Objects.EarnTipsObject;
import com.telteza.easytoapplypancard.R;

import java.util.ArrayList;
import java.util.List;

public class EarnTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; they must stay distinct
     * from each other and from -1, which getItemViewType returns for an element of any other
     * class.
     */
    private static final int ITEM = 0;
    private static final int NATIVE_AD_FAN = 1;
    private static final int NATIVE_BANNER_AD_FAN = 2;

    /**
     * Used to get the LayoutInflater for every row and to build each AdChoicesView icon.
     */
    Context context;
    /**
     * Holds tips and ad objects side by side; each position's element is cast in onBindViewHolder
     * to the class that getItemViewType matched for it, so the element at a position must keep its
     * class between those calls.
     */
    private ArrayList<Object> arrayList;

    // Objects
    public EarnTipsAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Stores the list reference as given, so the adapter reads whatever that list holds when the
     * RecyclerView asks for counts, types or binds.
     */
    public EarnTipsAdapter(Context context, ArrayList<Object> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }

    /**
     * Each layout is inflated with attachToRoot false, because RecyclerView attaches rows itself;
     * parent is still passed so the row's layout parameters are resolved against it.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == ITEM) {
            view = inflater.inflate(R.layout.item_earn_tips, parent, false);
            return new GenericViewHolder(view);

        } else if (viewType == NATIVE_AD_FAN) {
            view = inflater.inflate(R.layout.rowview_native_ad_fan, parent, false);
            return new EarnTipsAdapter.NativeAdFanViewHolder(view);
        } else if (viewType == NATIVE_BANNER_AD_FAN) {
            view = inflater.inflate(R.layout.rowview_native_banner_fan, parent, false);
            return new EarnTipsAdapter.NativeBannerAdFanViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        // Dispatch is on the holder's class, which onCreateViewHolder chose from the same
        // view-type code, so each cast of arrayList.get(position) below matches the element stored
        // there.
        if (holder instanceof GenericViewHolder) {

            final GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            final EarnTipsObject mObject = (EarnTipsObject) arrayList.get(position);

            genericViewHolder.tvName.setText(mObject.getTitle());

            // A new listener is set on every bind, replacing the one from an earlier bind of this
            // recycled row, and it captures position and mObject as they were at bind time.
            // mOnItemClickListener is read only when the row is clicked, so it must be set before
            // the first click rather than before binding.
            genericViewHolder.rowview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mOnItemClickListener.onItemClick(position, mObject);
                }
            });

        } else if (holder instanceof EarnTipsAdapter.NativeAdFanViewHolder) {

            EarnTipsAdapter.NativeAdFanViewHolder nativeAdFanViewHolder = (EarnTipsAdapter.NativeAdFanViewHolder) holder;

            // Title, body, call to action and sponsored label are overwritten on each bind, so a
            // recycled row never keeps text from the previous ad.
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
            // Only the call-to-action button and the media view are registered as clickable; the
            // title and body are shown but do not start the ad's click.
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            // The whole row root is the registered ad view, with the media and icon views passed
            // separately for the ads library to fill.
            ad.registerViewForInteraction(nativeAdFanViewHolder.container, nativeAdMedia, nativeAdIcon, clickableViews);

        } else if (holder instanceof EarnTipsAdapter.NativeBannerAdFanViewHolder) {
            EarnTipsAdapter.NativeBannerAdFanViewHolder nativeBannerAdFanViewHolder = (EarnTipsAdapter.NativeBannerAdFanViewHolder) holder;

            NativeBannerAd ad = (NativeBannerAd) arrayList.get(position);

            if (ad != null) {
                // Any exception while building the banner is printed and the bind returns
                // normally, leaving that row without new ad content instead of stopping the list.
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
        // Counts tips and ads alike, since both share the one list.
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Classes are tested in this order against the element itself; a null element or one of
        // any other class gets -1, which none of the three codes equals.
        if (arrayList.get(position) instanceof EarnTipsObject) {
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
     * Rebuilds the banner view from scratch inside the row on every bind. The previous
     * registration is dropped first so the ad object can be registered again with the freshly
     * inflated views below.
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
        // The inflated view is added by hand because attachToRoot was false, which lets it be cast
        // to LinearLayout first.
        nativeAdContainer.addView(adView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
        // Index 0 places the AdChoices icon ahead of any child the layout already puts in that
        // container.
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the banner does not
        // shift when an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button start the ad's click; the icon is passed separately as the
        // icon view.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);

    }

    //-------------------------------------------------------- View Holders -------------------------------------------------------------------------------------//

    class GenericViewHolder extends RecyclerView.ViewHolder {

        /**
         * The inflated row itself, used as the click target for the whole item.
         */
        View rowview;
        TextView tvName;

        GenericViewHolder(View itemView) {
            super(itemView);

            rowview = itemView;
            tvName = rowview.findViewById(R.id.tvName);
        }
    }

    /**
     * Looks up every ad view once when the holder is created, so each bind only sets text,
     * replaces the AdChoices icon and re-registers; container is the row root registered with the
     * ad.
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
     * Keeps only the row root; inflateNativeBannerFanAd finds the banner's child views inside a
     * freshly inflated layout on each bind.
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

    // Callback for clicks on a tip item
    public interface OnItemClickListener {
        /**
         * Receives the position captured when the row was bound and the tip object found at that
         * position then.
         */
        void onItemClick(int position, EarnTipsObject mObject);
    }

    // OnClick Methods
    public void SetOnItemClickListenerInRecyclerView(final EarnTipsAdapter.OnItemClickListener mOnItemClickListener) {
        // Replaces any earlier listener; bound rows read this field at click time, so a new
        // listener also applies to rows already on screen.
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
