/*
 * Library disconnect screen that shows the shared interstitial as soon as it is created, if one
 * has loaded, and supplies the app name and disconnect layout.
 */
package com.valtavo.quichvpn;

import android.os.Bundle;

import com.android.activity.LibDisconnectActivity;
import com.mlo.quick.vpn2019.R;

public class DisconnectActivity extends LibDisconnectActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsHelper.getInstance().show();
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.disconnect;
    }

}
