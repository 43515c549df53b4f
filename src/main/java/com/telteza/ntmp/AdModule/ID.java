/*
 * String constants for the mobile ads ids; Banner reads BANNER_ID and Interestial reads
 * INTERESTIAL_AD_ID.
 */
package com.telteza.ntmp.AdModule;

public interface ID {
    public final static String APP_ID = "YOUR_ADMOB_APP_ID";
    public final static String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public final static String INTERESTIAL_AD_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public final static String NATIVE_ID = "YOUR_ADMOB_NATIVE_ID";
}
