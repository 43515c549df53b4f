/*
 * Lists up to ten earning tips read from a bundled JSON resource cached in preferences, with
 * Audience Network ads mixed into the list and more ads around it. onCreate builds the
 * RecyclerView and adapter in initUi before setData fills the shared arrayList, and the native ad
 * callbacks later insert ad objects into that same list, so the adapter holds tips and ads
 * together as Object. Tapping a tip stores it in the application class and opens the detail
 * screen, or shows an AdMob interstitial on every third count when one has loaded.
 */
package com.telteza.easytoapplypancard.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telteza.easytoapplypancard.Adapters.EarnTipsAdapter;
import com.telteza.easytoapplypancard.Admodule.Interestial;
import com.telteza.easytoapplypancard.EasyToApplyPanCard;
import com.telteza.easytoapplypancard.Objects.EarnTipsObject;
import com.telteza.easytoapplypancard.R;
import com.telteza.easytoapplypancard.Utils.MyUtils;
import com.telteza.easytoapplypancard.Utils.PrefUtils;
import com.telteza.ntmp.util.LogUtils;

import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;

public class EarnTipsListActivity extends AppCompatActivity implements EarnTipsAdapter.OnItemClickListener, View.OnClickListener {
    RecyclerView recyclerView;
    EarnTipsAdapter tipsAdapter;
    /**
     * Mixed contents: EarnTipsObject rows plus the NativeAd and NativeBannerAd inserted on load;
     * the adapter is given this same list instance, so changes here only need a notify call.
     */
    ArrayList<Object> arrayList = new ArrayList<>();
    com.facebook.ads.AdView adViewBanner;
    NativeAd nativeAd;
    NativeBannerAd nativeBannerAd;
    Context context;
    Interestial interestialAdmob;
    /**
     * adCount is bumped before each check, so starting at 1 with modulus 3 the interstitial is
     * tried on the 2nd, 5th, 8th tap, and so on.
     */
    int adCount = 1;
    int adModularValue = 3;
    Button btnVisitEarningSite;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holder of the AdMob native template, hidden in initUi until the loader delivers an ad.
     */
    RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_tips_list);
        context = EarnTipsListActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initToolBar();
        // initUi must come before setData, which notifies the adapter created there, and before
        // the ad loads whose callbacks insert into the list.
        initUi();
        initAdmob();
        // setData runs synchronously here, so the tips are normally in the list before any ad
        // callback inserts at index 4 or 8.
        setData();
        loadNativeAd();
        loadNativeBanner();
        loadBannerFanAds();
    }

    private void initToolBar() {
        TextView tvTitle = findViewById(R.id.tvToolbar);
        tvTitle.setText("Earning Tips");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EarnTipsListActivity.this.onBackPressed();
            }
        });
    }


    private void setData() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        arrayList.clear();
        try {
            // The tips ship with the app and are stored when none are found, also after a song tap
            // in the player has cleared the prefs.
            if (PrefUtils.getEarnTipsData(context) == null) {
                // The \A delimiter makes next() return the whole stream as one token, so the
                // complete JSON text is cached in one write; an empty resource makes next() throw,
                // which the outer catch prints, leaving the list empty.
                try (Scanner scanner = new Scanner(getResources().openRawResource(R.raw.earn_tips), "UTF-8")) {
                    PrefUtils.saveEarnTipsData(context, scanner.useDelimiter("\\A").next());
                }
            }
            // The list is always built from the cached preference text, whether it was just
            // written or saved earlier; a parse failure skips the whole list through the outer
            // catch.
            JSONArray jsonArray = new JSONArray(PrefUtils.getEarnTipsData(context));
            // Exactly indices 0 to 9 are read: each missing index in a shorter array throws and is
            // skipped by the inner catch, and entries past index 9 are not read. For example, 7
            // tips give 7 rows and three printed stack traces.
            for (int i = 0; i < 10; i++) {
                try {
                    EarnTipsObject object = (EarnTipsObject) PrefUtils.getObjectFromJson(jsonArray.getJSONObject(i).toString().trim(), EarnTipsObject.class);
                    arrayList.add(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tipsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUi() {
        relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setVisibility(View.GONE);
        btnVisitEarningSite = (Button) findViewById(R.id.btnVisitEarningSite);
        btnVisitEarningSite.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        tipsAdapter = new EarnTipsAdapter(context, arrayList);
        // Row taps come back to onItemClick below.
        tipsAdapter.SetOnItemClickListenerInRecyclerView(this);
        recyclerView.setAdapter(tipsAdapter);
    }

    @Override
    protected void onDestroy() {
        // The FAN ads hold this activity, so they are released with it.
        adViewBanner.destroy();
        nativeAd.destroy();
        nativeBannerAd.destroy();
        super.onDestroy();
    }

    private void loadBannerFanAds() {
        // A 50-high Audience Network banner added to its container before loading; no listener is
        // set, so its load results are not observed here.
        adViewBanner = new com.facebook.ads.AdView(EarnTipsListActivity.this, "YOUR_FAN_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adViewBanner);
        adViewBanner.loadAd();
    }

    private void loadNativeBanner() {
        nativeBannerAd = new NativeBannerAd(EarnTipsListActivity.this, "YOUR_FAN_NATIVE_BANNER_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.printf("I am in Home NativeBanner Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // The banner goes at index 8, or at the end of a shorter list. The final position
                // depends on whether the native ad was inserted first.
                arrayList.add(Math.min(8, arrayList.size()), nativeBannerAd);
                // Worked order with 10 tips: if the native ad comes first it sits at 4 and the
                // banner at 8 lands before the 8th tip; if the banner comes first it sits at 8 and
                // the later native insert at 4 pushes it to 9, after the 8th tip.
                tipsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });


        nativeBannerAd.loadAd();
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_FAN_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtils.printf("I am in Pan List Native Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // This guard checks that the held native ad reports itself loaded, rather than
                // comparing it with the callback's ad as the banner listener does.
                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    return;
                }
                // The ad takes position 4, or the end of a shorter list, and shifts later tips
                // down.
                arrayList.add(Math.min(4, arrayList.size()), nativeAd);
                tipsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        nativeAd.loadAd();

    }


    private void initAdmob() {

        // The SDK is initialised before the interstitial and the native loader below request ads.
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        try {
            // The interstitial is built and its load started up front so it may be ready when the
            // tap counter hits a multiple of three; if the constructor throws, the field stays
            // null and the tap logic opens the page without an ad.
            interestialAdmob = new Interestial(EarnTipsListActivity.this);
            interestialAdmob.gotoloadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdLoader adLoader = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                }).build();


        // Requests up to two native ads; each delivered ad is set into the same template,
        // replacing the previous one.
        adLoader.loadAds(new AdRequest.Builder().build(), 2);
    }

    /**
     * On a counter hit with a loaded interstitial this method shows the ad and does not itself
     * open the detail page; every other path, including a missing or unloaded interstitial, opens
     * the page directly.
     */
    private void openDetailPageWithInterestial() {
        adCount++;
        if (adCount % adModularValue == 0) {
            if (interestialAdmob != null) {
                if (interestialAdmob.isLoadedInterestial()) {
                    interestialAdmob.showInterstitial();
                } else {
                    openDetailPage();
                }
            } else {
                openDetailPage();
            }
        } else {
            openDetailPage();
        }
    }

    private void openDetailPage() {
        // No extras are sent; the detail screen reads the tip from the application class instead.
        Intent intent = new Intent(EarnTipsListActivity.this, EarnTipsDetailsActivity.class);
        startActivity(intent);
    }


    @Override
    public void onItemClick(int position, EarnTipsObject tip) {
        // The tip must be stored before the detail screen starts, because that screen reads it in
        // onCreate.
        EasyToApplyPanCard.setSelectedEarnTipsObject(tip);
        openDetailPageWithInterestial();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnVisitEarningSite) {
            // Same link and event as the detail screen, with from set to ListPage.
            MyUtils.openLink(context, "http://tips-site.example/");

            Bundle bundle = new Bundle();
            bundle.putString("name", "Earn Tips");
            bundle.putString("from", "ListPage");
            mFirebaseAnalytics.logEvent("OpenEarnTipsSite", bundle);

        }
    }
}
