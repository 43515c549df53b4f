package com.telteza.easytoapplypancard.Admodule;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Banner {


    /**
     * Builds a new banner on every call, loads it and attaches it to view, aligned by rule and
     * centred horizontally. isChild sets both the family and the child-directed flags.
     */
    public static void showBannerAd(Activity activity, RelativeLayout view, int rule, boolean isChild) {

        //First Create new Ad view object
        final AdView mAdView = new AdView(activity);

        //Unique id for ads
        mAdView.setAdUnitId(ID.BANNER_ID);

        //Set the ad size.
        mAdView.setAdSize(AdSize.BANNER);
        //Set the layout params for the ad view.
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //Builds a new ad request.
        final AdRequest.Builder AdRequestBuilder = new AdRequest.Builder();
        // Tags requests from this helper with a fixed agent string. It does not change which ads
        // are served.
        AdRequestBuilder.setRequestAgent("android_studio:ad_template");
        //Sets whether the app wants to receive ads that are "Designed for Families"
        AdRequestBuilder.setIsDesignedForFamilies(isChild);
        //If you plan to serve ads to children, you can use below method to
        //indicate that the ad you request must be appropriate for viewing by children
        AdRequestBuilder.tagForChildDirectedTreatment(isChild);


        //Create ad request.
        final AdRequest adRequest = AdRequestBuilder.build();


        // The load is skipped only when both size and unit id are unset. Both are set above, so
        // this always loads.
        if (!(mAdView.getAdSize() == null && mAdView.getAdUnitId() == null))
            mAdView.loadAd(adRequest);

        // addView replaces the plain ViewGroup params with RelativeLayout params, which the cast
        // below relies on, so addView must come first. Any failure is printed and the banner stays
        // attached without the rules.
        try {
            //Adds the view to parent layout
            view.addView(mAdView);
            //Parameters for the AdView
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            //Set layout gravity
            params.addRule(rule);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            //Set the params to the view.
            mAdView.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The callbacks only log. None of them retries, hides or removes the banner after a failed
        // load.
        try {
            //Declare ad listener.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    System.out.println("I am onAdClosed ");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    System.out.println("I am onAdFailedToLoad =====    " + errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    System.out.println("I am onAdLeftApplication ");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    System.out.println("I am onAdOpened ");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
