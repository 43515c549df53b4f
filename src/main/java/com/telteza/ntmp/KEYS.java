/*
 * String constants for the Facebook Audience Network native, medium rectangle and native banner
 * placement ids, plus a TEST_ID constant.
 */
package com.telteza.ntmp;

public interface KEYS {
    public final static String TEST_ID = "";

    public final static String FACEBOOK_NATIVE_PLACEMENT_ID = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    public final static String FACEBOOK_MEDIUM_RECT_PLACEMENT_ID = "YOUR_FACEBOOK_MEDIUM_RECT_PLACEMENT_ID";
    public final static String FACEBOOK_NATIVE_BANNER_PLACEMENT_ID = "YOUR_FACEBOOK_NATIVE_BANNER_PLACEMENT_ID";
}
