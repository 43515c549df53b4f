/*
 * Shows one earning tip in full and surrounds it with ads. The tip is not passed in the intent:
 * onCreate reads the tip stored in the application class by the list screen, puts its title in the
 * toolbar and its four HTML description phrases into text views, then starts an AdMob bottom
 * banner and native template plus three Audience Network ads (a 250-high rectangle, a native ad
 * and a native banner). initUi must run before setData and before the AdMob native callback,
 * because both use the views it looks up. The three Audience Network ad fields are filled during
 * onCreate and released in onDestroy.
 */
package com.telteza.easytoapplypancard.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telteza.easytoapplypancard.EasyToApplyPanCard;
import com.telteza.easytoapplypancard.R;
import com.telteza.easytoapplypancard.Utils.MyUtils;
import com.telteza.ntmp.AdModule.Banner;
import com.telteza.ntmp.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EarnTipsDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The three Audience Network ad objects are kept in fields so onDestroy can release them; each
     * is created and loaded once, from onCreate.
     */
    NativeAd nativeAd;
    NativeBannerAd nativeBannerAd;
    com.facebook.ads.AdView adView;
    /**
     * Holder of the AdMob native template; the loader callback in initAdmob makes it visible when
     * an ad arrives.
     */
    RelativeLayout relativeLayout;
    TextView textview1, textview2, textview3, textview4;
    Button btnVisitEarningSite;
    /**
     * Same object as this activity, kept for the link helper called in onClick.
     */
    Context context;
    /**
     * Used only to log taps on the visit-site button.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_tips_details);
        context = EarnTipsDetailsActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Precondition: the selected tip must be set before this activity starts, because both
        // initToolBar and setData read it from the application class.
        initToolBar();
        initUi();
        // initAdmob follows initUi because its native loader callback shows relativeLayout, which
        // initUi assigns.
        initAdmob();
        // setData writes into the text views found by initUi, so it must come after it.
        setData();
        // The three Audience Network requests start here; their containers are filled later, from
        // the listeners, once each ad loads.
        loadMediumRectAd();
        loadNativeAd();
        loadNativeBannerAd();

    }

    @Override
    protected void onDestroy() {
        // The FAN ads hold this activity, so they are released with it.
        adView.destroy();
        nativeAd.destroy();
        nativeBannerAd.destroy();
        super.onDestroy();
    }

    private void setData() {
        // The button is looked up here rather than in initUi; its taps are routed to this
        // activity's onClick.
        btnVisitEarningSite = (Button) findViewById(R.id.btnVisitEarningSite);
        btnVisitEarningSite.setOnClickListener(this);
        // Html.fromHtml turns each stored phrase's markup into styled text; all four phrases come
        // from the same selected tip.
        textview1.setText(Html.fromHtml(EasyToApplyPanCard.getSelectedEarnTipsObject().getDescription_phrase1()));
        textview2.setText(Html.fromHtml(EasyToApplyPanCard.getSelectedEarnTipsObject().getDescription_phrase2()));
        textview3.setText(Html.fromHtml(EasyToApplyPanCard.getSelectedEarnTipsObject().getDescription_phrase3()));
        textview4.setText(Html.fromHtml(EasyToApplyPanCard.getSelectedEarnTipsObject().getDescription_phrase4()));

    }

    private void initUi() {
        // relativeLayout wraps the AdMob native template and is made visible only from the loader
        // callback.
        relativeLayout = findViewById(R.id.relativeLayout);
        textview1 = findViewById(R.id.textview1);
        textview2 = findViewById(R.id.textview2);
        textview3 = findViewById(R.id.textview3);
        textview4 = findViewById(R.id.textview4);

    }


    private void initToolBar() {
        TextView tvTitle = findViewById(R.id.tvTipsTitle);
        tvTitle.setText(EasyToApplyPanCard.getSelectedEarnTipsObject().getTitle());
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow behaves like the system back button.
                EarnTipsDetailsActivity.this.onBackPressed();
            }
        });
    }

    private void initAdmob()
    {
        // The SDK is initialised before the banner and the native loader below make their
        // requests.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Banner.showBannerAd places a banner at the bottom of the parent layout; any exception it
        // throws is printed and swallowed, so the native request below still runs.
        try {
            RelativeLayout layout = findViewById(R.id.parent);
            Banner.showBannerAd(EarnTipsDetailsActivity.this,layout,RelativeLayout.ALIGN_PARENT_BOTTOM,true);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        AdLoader adLoader = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Showing the holder here ties its visibility to a delivered ad; the
                        // template styles are left at their defaults.
                        relativeLayout.setVisibility(View.VISIBLE);
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        // Every delivered ad is set into the same template view, so a later ad
                        // replaces the one shown.
                        template.setNativeAd(unifiedNativeAd);
                    }
                }).build();
        // Asks for up to two native ads; each one that loads runs the listener above.
        adLoader.loadAds(new AdRequest.Builder().build(), 2);

    }

    private void loadMediumRectAd() {
        // A 250-high Audience Network rectangle, added to its container before loading so it fills
        // that slot once the network returns an ad.
        adView = new com.facebook.ads.AdView(EarnTipsDetailsActivity.this, "YOUR_FAN_MEDIUM_RECT_PLACEMENT_ID", com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);

        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        adView.loadAd();
    }

    private void loadNativeAd() {
        // The placement is requested once; the listener below builds the ad's view only when the
        // ad has loaded.
        nativeAd = new NativeAd(this, "YOUR_FAN_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate Native Ad into Container
                nativeAd.unregisterView();
                // unregisterView above drops any earlier view binding before this ad is bound to a
                // freshly inflated row; inflating with attachToRoot false lets the following
                // addView do the attaching.
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(EarnTipsDetailsActivity.this);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.rowview_native_ad_fan, adContainer, false);
                adContainer.addView(adView);

                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(EarnTipsDetailsActivity.this, nativeAd, true);
                // Clearing first keeps at most one AdChoices icon in the container if this
                // callback runs again.
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);

                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                // Texts are copied straight from the ad; the body text is shown here, while the
                // native banner layout below has no body field.
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift when an ad has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

// Request an ad
        nativeAd.loadAd();

    }


    private void loadNativeBannerAd()
    {
        // A second, smaller native format; its listener only logs events, except onAdLoaded, which
        // builds the view.
        nativeBannerAd = new NativeBannerAd(EarnTipsDetailsActivity.this, "YOUR_FAN_NATIVE_BANNER_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                LogUtils.printf("Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                LogUtils.printf("Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The callback is ignored unless it reports the same object held in the field, so
                // an ad other than the current one is never inflated.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);

                LogUtils.printf("Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                LogUtils.printf("Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                LogUtils.printf("Native ad impression logged!");
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();

    }

    /**
     * Builds the native banner row: drop any previous binding, inflate the layout into
     * native_banner_ad_container, add the AdChoices icon, copy the ad's texts and register the row
     * with only the title and the call-to-action as tap targets. Unlike the native ad, it
     * registers an icon view and no media view.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        RelativeLayout nativeAdContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(EarnTipsDetailsActivity.this);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.layout_native_banner_fan, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(EarnTipsDetailsActivity.this, nativeBannerAd, true);
        // Inserted at index 0 so the AdChoices icon comes before any children the container's
        // layout already holds.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // The text is set even when the button is hidden; INVISIBLE keeps its space in the row.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }


    @Override
    public void onClick(View view) {

        // Only the visit-site button is handled; any other view id is ignored.
        if(view.getId() == R.id.btnVisitEarningSite)
        {
            // Opens the tips site through MyUtils, then logs the same event name as the list
            // screen, with from set to DetailPage so the two sources can be told apart.
            MyUtils.openLink(context,"http://tips-site.example/");

            Bundle bundle = new Bundle();
            bundle.putString("name", "Earn Tips");
            bundle.putString("from", "DetailPage");
            mFirebaseAnalytics.logEvent("OpenEarnTipsSite", bundle);
        }
    }
}
