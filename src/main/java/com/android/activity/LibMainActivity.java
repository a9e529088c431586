/*
 * Main screen of a VPN client. On creation it fetches a JSON server list on a background thread,
 * then lets the user pick a country and connect or disconnect through the VpnManager singleton.
 * Connection outcomes arrive as EventBus events, and a disconnect opens the subclass's disconnect
 * screen with that session's traffic. Subclasses supply the layout, title, contact address, policy
 * link and server address.
 */
package com.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.vpnlib.ConnectEvent;
import com.valtavo.vpnlib.ConnectEventFail;
import com.valtavo.vpnlib.VpnManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public abstract class LibMainActivity extends AppCompatActivity {
    /**
     * Request code for the country picker; onActivityResult also tests
     * VpnManager.START_VPN_PROFILE, so the two codes must differ or both branches would run.
     */
    private static final int SELECT_COUNTRY = 71;
    /**
     * Parallel lists: entry i of countries names the server whose config is entry i of configs.
     * Both stay null until loadServers succeeds.
     */
    private ArrayList<String> countries, configs;
    /**
     * Index into both lists; it starts at 0, the first server, and changes only through the
     * picker's "index" result.
     */
    private int selected;
    private TextView country, state, connect;

    protected abstract Class<? extends LibSelectCountryActivity> getSelectCountryClass();

    protected abstract Class<? extends LibDisconnectActivity> getDisconnectClass();

    public abstract String getAppName();

    protected abstract String getEmail();

    protected abstract int getLayoutId();

    protected abstract String getPolicyLink();

    protected abstract String getServer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setTitle(getAppName());
        country = findViewById(R.id.country);
        state = findViewById(R.id.state);
        connect = findViewById(R.id.connect);
        TextView traffic = findViewById(R.id.traffic);
        country.setOnClickListener(v -> {
            // Ignored until the list has loaded, since the picker needs the names.
            if (countries != null)
                startActivityForResult(new Intent(this, getSelectCountryClass())
                        .putStringArrayListExtra("countries", countries), SELECT_COUNTRY);
        });
        // If connected, the tap stops the VPN. With the list loaded and checkVpnAvailable passing,
        // the chosen config starts at once; otherwise startRequestActivity is called, and its
        // RESULT_OK in onActivityResult starts it. Before the list loads, a tap while disconnected
        // does nothing.
        connect.setOnClickListener(v -> {
            if (VpnManager.getInstance().isConnected())
                VpnManager.getInstance().stopVpn(this);
            else if (configs != null && VpnManager.getInstance().checkVpnAvailable(this))
                VpnManager.getInstance().startVpn(this, configs.get(selected));
            else if (configs != null)
                VpnManager.getInstance().startRequestActivity(this);
        });
        findViewById(R.id.contact).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getEmail()))));
        findViewById(R.id.policy).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPolicyLink()))));
        VpnManager.getInstance().registerTrafficUpdate((download, upload) ->
                traffic.setText(getString(R.string.traffic, download, upload)));
        // Android forbids network reads on the main thread; loadServers posts its results back
        // through runOnUiThread.
        new Thread(this::loadServers).start();
    }

    private void loadServers() {
        // A vpn.server system property, when set, replaces the subclass's address; the tests point
        // it at a local server.
        try (InputStream in = new URL(System.getProperty("vpn.server", getServer())).openStream()) {
            // The body must be a JSON array of objects, each with string fields country and
            // config; bad JSON or a missing field throws into the catch below.
            JSONArray list = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
            ArrayList<String> names = new ArrayList<>(), configList = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                names.add(list.getJSONObject(i).getString("country"));
                configList.add(list.getJSONObject(i).getString("config"));
            }
            // An empty array makes get(0) throw, so an empty list is reported as a failure and the
            // lists stay null.
            String first = names.get(0);
            // Both lists are assigned in one UI-thread step, so click handlers, which also run
            // there, never see one list set without the other.
            runOnUiThread(() -> {
                countries = names;
                configs = configList;
                country.setText(first);
            });
        } catch (Exception e) {
            // Any failure shows the list_failed toast and leaves both lists null, so picking a
            // country and connecting stay disabled.
            runOnUiThread(() -> Toast.makeText(this, R.string.list_failed, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Shared by both event handlers to keep the state label and button text in step.
     */
    protected void onConnected(boolean isConnected) {
        state.setText(isConnected ? R.string.connected : R.string.not_connected);
        connect.setText(isConnected ? R.string.disconnect : R.string.connect);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectEvent event) {
        onConnected(event.connected);
        // A disconnect opens the disconnect screen with the session's download and upload texts,
        // under the extras LibDisconnectActivity reads.
        if (!event.connected)
            startActivity(new Intent(this, getDisconnectClass())
                    .putExtra("download", event.download).putExtra("upload", event.upload));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectEventFail event) {
        Toast.makeText(this, R.string.connect_failed, Toast.LENGTH_LONG).show();
        onConnected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Answer to the request made by the connect button; configs is non-null here, because that
        // request is only made once the list has loaded.
        if (resultCode == RESULT_OK && requestCode == VpnManager.START_VPN_PROFILE)
            VpnManager.getInstance().startVpn(this, configs.get(selected));
        // The picker sends back the tapped row as "index"; it becomes selected and that country is
        // shown. On RESULT_OK, data is non-null because the picker always sets an intent.
        if (resultCode == RESULT_OK && requestCode == SELECT_COUNTRY)
            country.setText(countries.get(selected = data.getIntExtra("index", 0)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        VpnManager.getInstance().onResume(this);
        // Registered only while resumed, so events raised while this screen is paused are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        VpnManager.getInstance().onPause(this);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
