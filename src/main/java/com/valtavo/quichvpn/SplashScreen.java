/*
 * Configures the library splash screen by returning the ad app id and splash ad unit id from
 * string resources, its layout, and the MainActivity class.
 */
package com.valtavo.quichvpn;

import com.android.activity.LibSplashScreenActivity;
import com.mlo.quick.vpn2019.R;

public class SplashScreen extends LibSplashScreenActivity {
    @Override
    protected String getAdMobAppId() {
        return getString(R.string.ca_app_id);
    }

    @Override
    protected String getAdMobSplashId() {
        return getString(R.string.ca_splash_id);
    }

    @Override
    protected Class getMainActivity() {
        return MainActivity.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_layout;
    }
}
