// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), which no registry here
// serves. There is no ad server, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /** Nothing to initialise: no ad server is reachable here. */
    public static void initialize(Context context, String applicationCode) {
    }
}
