/*
 * Builds a standard-size banner AdView in code, requests an ad for it and places it in a
 * caller-supplied RelativeLayout at the given layout rule, centred horizontally. The single static
 * method runs its steps in order: it configures the view, builds and sends the request with
 * child-directed flags taken from tagForChild, attaches and positions the view, and then sets a
 * listener that only prints lifecycle events. The layout step and the listener step each sit in
 * their own try block, so a failure in one is printed and does not stop the other.
 */
package com.telteza.ntmp.AdModule;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Banner {
    public static void showBannerAd(Activity activity, RelativeLayout container, int rule, boolean tagForChild) {
        /** Banner Adds Creation*/
        AdView mAdView = new AdView(activity);
        mAdView.setAdUnitId(ID.BANNER_ID);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // tagForChild sets both the families flag and the child-directed tag, so one argument
        // controls both.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .setIsDesignedForFamilies(tagForChild)
                .tagForChildDirectedTreatment(tagForChild)
                .build();
        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null){
            mAdView.loadAd(adRequest);
        }
        try {
            container.addView(mAdView);
            // The view is added first because the RelativeLayout converts its plain ViewGroup
            // params into RelativeLayout.LayoutParams, which is what makes this cast and the
            // addRule calls work.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            params.addRule(rule);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mAdView.setLayoutParams(params);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    System.out.println("I am onAdClosed ");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    System.out.println("I am onAdFailedToLoad =====    "+errorCode);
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
