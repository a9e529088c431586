/*
 * Robolectric tests that drive the app's screens end to end. Each test starts from a launched main
 * screen whose server list is served by a local HTTP server from stubs/vpn.json. A stub
 * OpenVPNService is created directly and bound to the app's service component. Since Robolectric
 * only records started services, tests hand those intents to the service themselves. Most steps
 * are followed by idling the main looper so that posted work, broadcasts and events reach the
 * screens before anything is asserted.
 */
package com.valtavo.quichvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mlo.quick.vpn2019.R;
import com.sun.net.httpserver.HttpServer;
import com.valtavo.vpnlib.VpnManager;

import de.blinkt.openvpn.core.*;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

// start() is the README's start.
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OpenVPNService service;
    private Activity main;

    @Before
    public void launch() throws Exception {
        service = Robolectric.buildService(OpenVPNService.class).create().get();
        // Any bindService to OpenVPNService then gets this instance's binder, so its stopVPN acts
        // on the same service the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(null));
        byte[] list = Files.readAllBytes(Paths.get("stubs/vpn.json"));
        // Port 0 lets the system choose a free port, which is read back for the vpn.server
        // property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with the same list and its exact length.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        server.start();
        System.setProperty("vpn.server", "http://127.0.0.1:" + server.getAddress().getPort());
        main = launchApp();
        // Drops services started during launch, so getNextStartedService later sees only those a
        // test causes.
        shadowOf(main).clearStartedServices();
    }

    private Activity launchApp() throws Exception {
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs past the splash's 2000 ms delay, so the main screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = open(shadowOf(splash).getNextStartedActivity());
        // loadServers runs on a real thread, so this waits up to 100 × 50 ms = 5 s for the country
        // text or an error toast, idling each round so its runOnUiThread post can run.
        for (int i = 0; i < 100 && text(main, R.id.country).isEmpty() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return main;
    }

    /**
     * Builds whichever activity the intent names, with that intent, and takes it through setup up
     * to resumed.
     */
    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect() {
        main.findViewById(R.id.connect).performClick();
        ShadowVpnService.setPrepareResult(null);
        // Answers the activity the click started with RESULT_OK; for the START_VPN_PROFILE
        // request, this makes onActivityResult call startVpn.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The recorded start intent carries the added profile's uuid, so the stub service connects
        // and broadcasts that state.
        service.onStartCommand(shadowOf(main).getNextStartedService(), 0, 1);
        idle();
    }

    @Test
    public void start() {
        String screen = main.getTitle() + " | " + text(main, R.id.country) + " | " + text(main, R.id.state);
        System.out.println(screen);
        assertEquals("Sample VPN | Germany | Not connected", screen);
    }

    @Test
    public void unreadableListGivesMessage() throws Exception {
        // The read from port 1 is expected to fail, which gives the list_failed toast.
        System.setProperty("vpn.server", "http://127.0.0.1:1/");
        launchApp();
        assertEquals("Server list could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenCountryIsShown() throws Exception {
        main.findViewById(R.id.country).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity select = open(pick);
        ((ListView) shadowOf(select).getContentView()).performItemClick(null, 1, 1);
        // Returns the picker's own result code and intent, as the system would; row 1 is expected
        // to be Japan.
        shadowOf(main).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Japan", text(main, R.id.country));
    }

    @Test
    public void contactAndPolicyOpen() {
        main.findViewById(R.id.contact).performClick();
        assertEquals("mailto:contact@mail.example#Intent;action=android.intent.action.SENDTO;end", shadowOf(main).getNextStartedActivity().toUri(0));
        main.findViewById(R.id.policy).performClick();
        assertEquals(((MainActivity) main).getPolicyLink(), shadowOf(main).getNextStartedActivity().toUri(0));
    }

    @Test
    public void configWithoutRemoteStartsNothing() {
        ShadowVpnService.setPrepareResult(null);
        VpnManager.getInstance().startVpn((MainActivity) main, "Y2xpZW50Cg=="); // "client", no remote
        // No service start is expected for a config the stub parser rejects.
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void sessionConnectsCountsAndDisconnects() throws Exception {
        connect();
        assertEquals("Connected | Disconnect", text(main, R.id.state) + " | " + text(main, R.id.connect));
        // The stub's setLevel posts this notification, taking its icon and tap target from
        // VpnManager.config.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Asserted as 2.00 kB and 1.00 kB, so the formatter counts 1000 bytes per kB here.
        service.updateByteCount(2000, 1000);
        idle();
        assertEquals("Download 2.00 kB, upload 1.00 kB", text(main, R.id.traffic));
        // A second click while connected stops the VPN; the disconnect event then opens the
        // disconnect screen, which shows the same totals.
        main.findViewById(R.id.connect).performClick();
        idle();
        Activity screen = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Not connected | Sample VPN | Download 2.00 kB, upload 1.00 kB",
                text(main, R.id.state) + " | " + screen.getTitle() + " | " + text(screen, R.id.traffic));
    }

    @Test
    public void connectTimeoutFails() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.connect).performClick();
        // Waits 121 s of real time with no service started by hand; the attempt is then expected
        // to have failed with the toast and Not connected state.
        Thread.sleep(121_000);
        idle();
        assertEquals("Connection failed | Not connected", ShadowToast.getTextOfLatestToast() + " | " + text(main, R.id.state));
    }

    @Test
    public void stopWhileConnecting() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.connect).performClick();
        // Stopping before that wait ends is expected to give no failure toast and to have started
        // an activity.
        VpnManager.getInstance().stopVpn(main);
        Thread.sleep(121_000);
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }
}
