// Stand-in for Google Mobile Ads' AdLoader and its Builder (com.google.android.gms.ads), for native
// ads. There is no ad server, so no native ad ever arrives.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private AdLoader() {
    }

    /** No ad server: nothing fills, so no native ad is delivered. */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
    }

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
