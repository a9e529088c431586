/*
 * Keeps one shared interstitial ad for the app: init starts the mobile ads SDK, loadFullAds
 * replaces the held ad with a newly requested one, and show displays it only once it has finished
 * loading.
 */
package com.valtavo.quichvpn;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

class AdsHelper {
    private static final AdsHelper ourInstance = new AdsHelper();

    static AdsHelper getInstance() {
        return ourInstance;
    }

    /**
     * Null until the first loadFullAds call, which isLoaded treats as not loaded.
     */
    private InterstitialAd mInterstitialAd;

    private AdsHelper() {
    }

    /**
     * Request fullads
     *
     * @param idFullAds id of Ads
     */
    public void loadFullAds(Context context, String idFullAds) {
        // Each call discards the previous ad, loaded or not, so a ready ad is lost if this runs
        // before show.
        mInterstitialAd =
                new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(idFullAds);

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadFullAds(Context context, int idFullAds) {
        loadFullAds(context, context.getString(idFullAds));
    }

    public void init(Context context, String idAdMob) {
        MobileAds.initialize(context, idAdMob);
    }

    public void init(Context context, int idAdMob) {
        init(context, context.getString(idAdMob));
    }

    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * need show ads
     */
    public boolean show() {
        if (isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
