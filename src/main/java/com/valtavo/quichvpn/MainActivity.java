/*
 * Main VPN screen on the library base class: it loads a banner on creation, re-initialises ads and
 * requests a fresh interstitial on each resume, and shows that interstitial when the connection
 * drops. The other overrides hand the base class its companion activity classes, layout and fixed
 * strings.
 */
package com.valtavo.quichvpn;

import android.os.Bundle;

import com.android.activity.LibDisconnectActivity;
import com.android.activity.LibMainActivity;
import com.android.activity.LibSelectCountryActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mlo.quick.vpn2019.R;

public class MainActivity extends LibMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main layout must contain a view with this id, or findViewById returns null and
        // loadAd throws.
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
    @Override
    protected void onResume() {
        super.onResume();
        AdsHelper.getInstance().init(getApplicationContext(), R.string.ca_app_id);
        // Runs on every resume, replacing any interstitial already loaded.
        AdsHelper.getInstance().loadFullAds(getApplicationContext(), R.string.ca_splash_id);
    }

    @Override
    protected Class<? extends LibSelectCountryActivity> getSelectCountryClass() {
        return SelectCountryActivity.class;
    }

    @Override
    protected Class<? extends LibDisconnectActivity> getDisconnectClass() {
        return DisconnectActivity.class;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    protected void onConnected(boolean isConnected) {
        super.onConnected(isConnected);
        if (!isConnected) {
            AdsHelper.getInstance().show();
            // Requested right after show so the next disconnect has an ad ready; show does nothing
            // if the previous one had not loaded.
            AdsHelper.getInstance().loadFullAds(getApplicationContext(), R.string.ca_splash_id);
        }
    }

    @Override
    protected String getEmail() {
        return "contact@mail.example";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main;
    }

    @Override
    protected String getPolicyLink() {
        return "https://policy.example/website/post/out-with-the-old-in-with-the-new";
    }

    @Override
    protected String getServer() {
        return "https://203.0.113.10/datavpn/vpn.json";
    }

}
