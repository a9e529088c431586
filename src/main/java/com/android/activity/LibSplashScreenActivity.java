/*
 * Splash screen that starts the ad SDK with the subclass's app id and begins loading an
 * interstitial ad. After two seconds it shows the ad if it has loaded by then, and it opens the
 * main screen either way. It finishes itself, so back from the main screen does not return here.
 */
package com.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public abstract class LibSplashScreenActivity extends AppCompatActivity {
    protected abstract String getAdMobAppId();

    protected abstract String getAdMobSplashId();

    protected abstract Class getMainActivity();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        MobileAds.initialize(this, getAdMobAppId());
        InterstitialAd splashAd = new InterstitialAd(this);
        splashAd.setAdUnitId(getAdMobSplashId());
        splashAd.loadAd(new AdRequest.Builder().build());
        new Handler(getMainLooper()).postDelayed(() -> {
            if (splashAd.isLoaded())
                splashAd.show();
            startActivity(new Intent(this, getMainActivity()));
            finish();
        }, 2000);
    }
}
