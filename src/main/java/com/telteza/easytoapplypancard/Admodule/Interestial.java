package com.telteza.easytoapplypancard.Admodule;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds one interstitial at a time. mInterstitialAd stays null until gotoloadInterstitial first
 * runs.
 */
public class Interestial {

    private InterstitialAd mInterstitialAd;
    private Activity mActivity;

    public Interestial(Activity activity) {
        mActivity = activity;
    }

    public InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(mActivity);
        interstitialAd.setAdUnitId(ID.INTERESTIAL_AD_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {

                    System.out.println("===FullScreenAdd====I am in onAdLoaded");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                try {
                    System.out.println("===FullScreenAdd====I am in onAdFailed to Load");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                try {
                    System.out.println("===FullScreenAdd====I am in onAd Closed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closing an ad replaces it with a new instance and starts loading, so the next
                // showInterstitial can find one ready.
                gotoloadInterstitial();
            }
        });
        return interstitialAd;
    }

    //Show interstitial ad
    public void showInterstitial() {
        // When nothing is loaded yet, this call starts a load instead of showing, unless one is
        // still loading. The first call therefore shows nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else if (mInterstitialAd == null || !mInterstitialAd.isLoading())
            gotoloadInterstitial();
    }


    //Loads new interstitial ad
    public void loadInterstitial() {
        // Builds a new ad request.
        final AdRequest.Builder AdRequestBuilder = new AdRequest.Builder();
        AdRequestBuilder.setRequestAgent("android_studio:ad_template");
        final AdRequest adRequest = AdRequestBuilder.build();

        // Start loading the ad in the background.
        mInterstitialAd.loadAd(adRequest);
    }

    //Check Ad is loaded or not
    public boolean isLoadedInterestial() {
        // Same precondition: this throws NullPointerException before the first
        // gotoloadInterstitial.
        return mInterstitialAd.isLoaded();
    }


    /**
     * The new instance must be assigned before loadInterstitial, which loads whatever
     * mInterstitialAd holds at that moment.
     */
    public void gotoloadInterstitial() {
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

}
