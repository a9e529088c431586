/*
 * Shows a screen, laid out by the subclass and titled with its app name, that reports the download
 * and upload texts passed in the starting intent's "download" and "upload" extras.
 */
package com.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class LibDisconnectActivity extends AppCompatActivity {
    public abstract String getAppName();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setTitle(getAppName());
        ((TextView) findViewById(R.id.traffic)).setText(getString(R.string.traffic,
                getIntent().getStringExtra("download"), getIntent().getStringExtra("upload")));
    }
}
