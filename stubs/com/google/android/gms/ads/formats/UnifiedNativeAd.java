// Stand-in for Google Mobile Ads' UnifiedNativeAd (com.google.android.gms.ads.formats) and its
// loaded listener. No native ad is ever created here.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
