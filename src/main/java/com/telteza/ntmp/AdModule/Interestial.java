/*
 * Manages one interstitial ad for an activity. gotoloadInterstitial creates a fresh InterstitialAd
 * with a logging listener and starts loading it. showInterstitial shows the ad once it is loaded,
 * or starts a new load when none is ready or in progress. The mInterstitialAd field is the shared
 * state and stays null until gotoloadInterstitial runs, so loadInterstitial and
 * isLoadedInterestial need that call first. Closing a shown ad triggers another load, so the next
 * show call can find a fresh ad.
 */
package com.telteza.ntmp.AdModule;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Interestial {
    private Activity mActivity;
    private InterstitialAd mInterstitialAd;

    public Interestial(Activity mActivity) {
        this.mActivity = mActivity;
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
                // Replaces the closed ad with a new object and starts loading it, so the next
                // showInterstitial call can find a loaded ad.
                gotoloadInterstitial();
            }
        });
        return interstitialAd;
    }

    public void showInterstitial() {
        // Show the ad if it's ready. Otherwise load a new one, unless one is still loading.
        if (mInterstitialAd!=null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (mInterstitialAd == null || !mInterstitialAd.isLoading()) {
            gotoloadInterstitial();
        }
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .setIsDesignedForFamilies(true)
                .tagForChildDirectedTreatment(true)
                .build();
        // Throws NullPointerException if no ad object exists yet, so this is reached through
        // gotoloadInterstitial.
        mInterstitialAd.loadAd(adRequest);
    }

    public boolean isLoadedInterestial() {
        return mInterstitialAd.isLoaded();
    }

    public void gotoloadInterstitial() {
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }
}
