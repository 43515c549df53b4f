// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads). There is no ad
// server, so a load never fills: the listener hears onAdFailedToLoad(ERROR_CODE_NO_FILL) and
// isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports no fill on the main thread, to whichever listener is set by then. */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** True from loadAd until its no-fill is reported. */
    public boolean isLoading() {
        return loading;
    }

    /** Always false: no load ever fills. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
        Log.w(TAG, "Interstitial " + adUnitId + " has not loaded; not shown.");
    }
}
