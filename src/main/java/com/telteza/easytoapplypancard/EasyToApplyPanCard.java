/*
 * Holds the tip and PAN entry the user last picked in static fields, so one screen can set them
 * and the next can read them without intent extras, and initialises the Audience Network SDK when
 * the application starts.
 */
package com.telteza.easytoapplypancard;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.telteza.easytoapplypancard.Objects.EarnTipsObject;
import com.telteza.easytoapplypancard.Objects.KnowPanObject;

public class EasyToApplyPanCard extends Application {

    public static KnowPanObject selectedPanObject;
    public static EarnTipsObject selectedEarnTipsObject;

    public static EarnTipsObject getSelectedEarnTipsObject() {
        return selectedEarnTipsObject;
    }

    public static void setSelectedEarnTipsObject(EarnTipsObject obj) {
        selectedEarnTipsObject = obj;
    }

    public static KnowPanObject getSelectedPanObject() {
        return selectedPanObject;
    }

    public static void setSelectedPanObject(KnowPanObject object) {
        selectedPanObject = object;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(EasyToApplyPanCard.this);
    }
}
