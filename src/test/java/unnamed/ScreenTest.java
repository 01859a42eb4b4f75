/*
 * Robolectric tests that drive MainActivity through the JavaScript interfaces registered on its
 * web view, the screen's action objects and its log adapter. Each test checks the started
 * activities and services, toasts, dialogs and analytics events that result. start() builds and
 * resumes a fresh activity before every test, drains the main looper and clears the activities
 * start-up opened, so every later intent read belongs to the test itself. Config tests point the
 * "app" preferences at a local ConfigServer and then poll, either on the container's request
 * tracker or on the web view's last loaded data, calling idle() so that work posted back to the
 * main thread is applied.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dtunnel.presentation.ui.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ssh.service.SshVpnService;
import com.xray.service.XrayVpnService;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * Recreated by start() before every test; shadow is its Robolectric shadow, used to read and
     * answer the intents the activity starts.
     */
    MainActivity activity;
    ShadowActivity shadow;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so start-up work is already
        // queued on the main looper when idle() drains it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
        idle();
        // Start-up may open activities of its own; dropping them here lets getNextStartedActivity
        // in a test return only what that test triggered.
        shadow.clearNextStartedActivities();
    }

    void idle() {
        // Runs every task due on the main looper, which Robolectric holds paused, so posted UI
        // work and callbacks have taken effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs a page bridge as the page's control does.
    void run(String name) {
        ((JsExecuteBridge) shadowOf(activity.webView).getJavascriptInterface(name)).execute();
        // A bridge may post its work to the main thread, so the looper is drained before the
        // caller asserts.
        idle();
    }

    // Waits until no config refresh is in flight.
    void awaitRefresh() throws InterruptedException {
        // The tracker's request set is checked up to 200 times, 50 ms apart (about 10 s); a
        // refresh still pending after that does not fail here, and the assertions that follow
        // report it.
        Set<Object> requests = activity.host.getContainer().getRequestTracker().getRequests();
        for (int i = 0; i < 200 && !requests.isEmpty(); i++) Thread.sleep(50);
        idle();
    }

    /**
     * Two configs in server order: id 1 in "udp" mode whose bhttp timeouts give only readMs, and
     * id 2 in "xray" mode with an xray block; the selection tests rely on id 1 being first.
     */
    static final String CONFIGS = "[{\"id\":1,\"name\":\"ssh\",\"mode\":\"udp\",\"serverHost\":\"127.0.0.1\",\"serverPort\":2222,\"username\":\"u\","
            + "\"password\":\"p\",\"udpServers\":[\"127.0.0.1:7300\"],\"settings\":{\"dynamicPort\":1081,\"bhttp\":{\"mode\":\"SAFE\",\"timeouts\":{\"readMs\":9000}}}},"
            + "{\"id\":2,\"name\":\"xray\",\"mode\":\"xray\",\"xray\":{\"address\":\"127.0.0.1:443\",\"uuid\":\"u1\",\"security\":\"tls\"}}]";

    /**
     * Passing a previously returned view as convert rebinds that recycled row, so a test can see
     * exactly what a rebind changes.
     */
    TextView row(int position, android.view.View convert) {
        return (TextView) activity.logAdapter.getView(position, convert, new FrameLayout(activity));
    }

    @Test
    public void pageBridgesAndLogRows() {
        ShadowWebView web = shadowOf(activity.webView);
        // The screen opens on the page shipped in the assets, and the DarkMode bridge answers
        // false here.
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertFalse(((DarkModeBridge) web.getJavascriptInterface("DarkMode")).execute());

        // The ads line of start-up, rendered from HTML in the log list.
        LogLines.shared.append("<b>second</b>");
        idle();
        int last = activity.logAdapter.getItemCount() - 1;
        // Items keep the raw HTML of each line, while getView renders it: the last row shows only
        // the word "second", in black because textColor has not been changed yet.
        assertTrue(activity.logAdapter.items.contains("<font color=\"#00FF7F\"><b>ADS Sdk initialized</b></font>"));
        TextView view = row(last, null);
        assertEquals("second", view.getText().toString());
        assertEquals(Color.BLACK, view.getCurrentTextColor());

        // A colour-only update keeps the row's text.
        view.setText("kept");
        activity.logAdapter.textColor = Color.WHITE;
        // The range starts at 0 and counts last + 1 items, so every row is notified with the
        // "color" payload before the recycled view is rebound.
        activity.logAdapter.notifyItemRangeChanged(0, last + 1, "color");
        row(last, view);
        assertEquals("kept", view.getText().toString());
        assertEquals(Color.WHITE, view.getCurrentTextColor());
    }

    @Test
    public void vpnStartAsksConsentThenStartsAndStops() {
        // Event names and parameter bundles are read as parallel lists, so the last entry of each
        // is the latest event.
        FirebaseAnalytics.Recorder events = activity.host.getContainer().getAnalytics().getFirebaseAnalytics().service;
        Intent consent = new Intent("consent");
        // A non-null prepare result means consent is still needed, so VpnStart must launch exactly
        // this intent for a result rather than start a service.
        ShadowVpnService.setPrepareResult(consent);
        ((JsExecuteBridge) shadowOf(activity.webView).getJavascriptInterface("VpnStart")).execute();
        idle();
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        // assertSame checks that the intent from VpnService.prepare is passed on unchanged, not
        // rebuilt.
        assertSame(consent, asked);

        // Consent given but no config selected: config_click without config, the failure shown.
        shadow.receiveResult(asked, Activity.RESULT_OK, null);
        idle();
        assertEquals("config_click", events.names.get(events.names.size() - 1));
        assertTrue(events.params.get(events.params.size() - 1).isEmpty());
        assertEquals("No config selected", ShadowToast.getTextOfLatestToast());

        // With a UDP profile selected and consent already given, the tunnel service starts.
        VpnProfile profile = new VpnProfile();
        profile.type = UdpMode.INSTANCE;
        profile.name = "udp";
        profile.serverHost = "127.0.0.1";
        profile.serverPort = 2222;
        profile.username = "u";
        profile.password = "p";
        profile.udpServers = Collections.singletonList("127.0.0.1:7300");
        activity.host.getContainer().getConfigViewModel().getSelectedConfig().setValue(new TunnelConfig(7L, "udp", "UDP", profile, null));
        // Once prepare returns null consent is already held, so the start action goes straight to
        // the service without the result round trip.
        ShadowVpnService.setPrepareResult(null);
        // No idle() follows: the event and the service intent are asserted at once, so both come
        // out of this call itself.
        activity.actions.getOnRequestVpnStart().execute();
        // The event's config_name and config_id come from the TunnelConfig name "udp" and id 7.
        assertEquals("udp", events.params.get(events.params.size() - 1).getString("config_name"));
        assertEquals(7L, events.params.get(events.params.size() - 1).getLong("config_id"));
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        // A "UDP" config with no VpnConfig is started through SshVpnService.
        assertEquals(SshVpnService.class.getName(), service.getComponent().getClassName());

        ((ScheduledBridge) shadowOf(activity.webView).getJavascriptInterface("VpnStop")).execute();
        idle();
        // After the scheduled stop has run on the looper, the shared activeConnection holder is
        // empty.
        assertNull(VpnBridge.activeConnection.get());

        // An Xray config launches the Xray backend's service instead; stop stops that service too.
        VpnConfig xray = new VpnConfig("x", "127.0.0.1:443", null, null, null);
        activity.host.getContainer().getConfigViewModel().getSelectedConfig().setValue(new TunnelConfig(8L, "x", "XRAY", profile, xray));
        activity.actions.getOnRequestVpnStart().execute();
        // The started service receives the selected VpnConfig as the serializable "vpn_config"
        // extra, compared with equals.
        assertEquals(xray, shadowOf(activity.getApplication()).getNextStartedService().getSerializableExtra("vpn_config"));
        activity.actions.getOnRequestVpnStop().execute();
        assertEquals(XrayVpnService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void syncedConfigsAreListedChosenOnThePageAndStarted() throws Exception {
        ScreenHost host = activity.host;
        // The server answers three keys: the config list, a page bundle and an app config naming a
        // help page.
        ConfigServer server = new ConfigServer(Map.of("config", CONFIGS, "bundle", "<p>page</p>", "app_config", "{\"page\":\"https://example.org/help\"}"));
        try {
            // commit() writes synchronously, so the sync started next already reads the local
            // server's address under CONFIG_SERVER.
            activity.getSharedPreferences("app", 0).edit().putString(SettingsRepository.CONFIG_SERVER, server.address()).commit();
            run("SyncConfig");
            ShadowWebView web = shadowOf(activity.webView);
            // The page bundle arriving through loadDataWithBaseURL is the sign that the sync
            // finished; up to 200 rounds of 50 ms, each draining the looper so results posted from
            // the background land.
            for (int i = 0; i < 200 && web.getLastLoadDataWithBaseURL() == null; i++) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            // Stops the config server whether the wait ended normally or threw.
            server.server.shutdownNow();
        }
        // The sync stored the refresh time, and the page shows the new bundle with the configs listed, the first selected.
        assertEquals(false, new ActionDispatcher(host, 20).execute());
        assertTrue(LogLines.shared.snapshot().contains("Procurando atualizacoes"));
        assertEquals("<p>page</p>", shadowOf(activity.webView).getLastLoadDataWithBaseURL().data);
        ConfigBridge configs = (ConfigBridge) shadowOf(activity.webView).getJavascriptInterface("Configs");
        // list() gives only the id and name of each config, in the order the server sent them.
        assertEquals("[{\"id\":1,\"name\":\"ssh\"},{\"id\":2,\"name\":\"xray\"}]", configs.list());
        assertEquals(1L, host.getContainer().getConfigViewModel().getSelectedConfig().getValue().getId());

        // The page chooses the Xray config, and Start starts it; a new screen keeps the choice.
        configs.select(2L);
        ShadowVpnService.setPrepareResult(null);
        run("VpnStart");
        // The Xray service's config is built from the xray block: name, address, uuid and
        // security, with the remaining field null.
        assertEquals(new VpnConfig("xray", "127.0.0.1:443", null, "u1", "tls"),
                shadowOf(activity.getApplication()).getNextStartedService().getSerializableExtra("vpn_config"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second screen still has id 2 selected, so the page's choice outlives the screen that
        // made it.
        assertEquals(2L, again.host.getContainer().getConfigViewModel().getSelectedConfig().getValue().getId());
    }

    @Test
    public void selectionFallsBackToTheFirstConfig() {
        ScreenContainer container = activity.host.getContainer();
        // With no config cached, loading the selection leaves it null rather than failing.
        activity.actions.getOnLoadSelectedConfig().execute();
        assertNull(container.getConfigViewModel().getSelectedConfig().getValue());

        // A stored id that the config no longer has: the first config, its missing keys at the defaults.
        container.getBundles().getCache().put(ContentCache.CONFIG, CONFIGS);
        container.getPreferences().putLong(ConfigViewModel.SELECTED_CONFIG, 9L);
        activity.actions.getOnLoadSelectedConfig().execute();
        // Stored id 9 matches neither config, so the first one, id 1, is chosen and parsed into
        // the profile.
        VpnProfile profile = container.getConfigViewModel().getSelectedConfig().getValue().getProfile();
        // The JSON mode "udp" maps to the UdpMode singleton.
        assertSame(UdpMode.INSTANCE, profile.type);
        assertEquals("ssh", profile.name);
        assertEquals(Integer.valueOf(2222), profile.serverPort);
        assertEquals(List.of("127.0.0.1:7300"), profile.udpServers);
        assertEquals(1081, profile.settings.dynamicPort);
        assertEquals("SAFE", profile.settings.bhttp.mode);
        assertEquals(9000, profile.settings.bhttp.timeouts.readMs);
        // connectMs is absent from the JSON and comes out as 15000, while readMs keeps the given
        // 9000.
        assertEquals(15000, profile.settings.bhttp.timeouts.connectMs);
        assertNull(profile.sni);
    }

    @Test
    public void refreshNotForcedSkipsAnUnchangedConfig() throws Exception {
        ConfigServer server = new ConfigServer(Map.of("config", CONFIGS, "bundle", "<p>page</p>"));
        try {
            activity.getSharedPreferences("app", 0).edit().putString(SettingsRepository.CONFIG_SERVER, server.address()).commit();
            ContentCache cache = activity.host.getContainer().getBundles().getCache();
            cache.put(ContentCache.CONFIG, CONFIGS);
            File cached = new File(cache.getDir(), ContentCache.CONFIG);
            // The cache already holds what the server serves; with its file's modification time
            // set to 1000, any rewrite shows up as a changed time.
            cached.setLastModified(1000L);
            run("RefreshConfig");
            awaitRefresh();
            // The unforced refresh finds the content unchanged and leaves the file alone, yet
            // still shows the "Config updated" toast.
            assertEquals(1000L, cached.lastModified());
            assertEquals("Config updated", ShadowToast.getTextOfLatestToast());
            run("ConfigRefresh");
            awaitRefresh();
            // ConfigRefresh writes the file even though the content is the same, so its
            // modification time moves off 1000.
            assertNotEquals(1000L, cached.lastModified());
        } finally {
            server.server.shutdownNow();
        }
    }

    @Test
    public void shouldRefreshAndNotificationPermission() throws Exception {
        ScreenHost host = activity.host;
        PreferenceStore prefs = host.getContainer().getPreferences();
        prefs.putLong("LAST_REFRESH_TIME", System.currentTimeMillis() - 60_000L);
        // A refresh one minute ago is too recent for code 20; ten minutes ago, further below,
        // gives true, so the threshold lies between the two.
        assertEquals(false, new ActionDispatcher(host, 20).execute());
        // A config refresh that hangs is an active request until it ends.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            prefs.getPrefs().edit().putString(SettingsRepository.CONFIG_SERVER, "127.0.0.1:" + silent.getLocalPort()).commit();
            run("RefreshConfig");
            // While that request is tracked, code 20 answers true even though the last refresh is
            // only a minute old.
            assertEquals(true, new ActionDispatcher(host, 20).execute());
        }
        // Closing the socket ends the hung request; once the tracker is empty, the minute-old time
        // gives false again.
        awaitRefresh();
        assertEquals(false, new ActionDispatcher(host, 20).execute());
        prefs.putLong("LAST_REFRESH_TIME", System.currentTimeMillis() - 600_000L);
        assertEquals(true, new ActionDispatcher(host, 20).execute());

        // Start-up asked POST_NOTIFICATIONS and started messaging once.
        assertEquals(true, new ActionDispatcher(host, 9).execute());
        assertEquals(true, new ActionDispatcher(host, 12).execute());
        // The unique work entry under FcmTokenReconciliationV2 is how the test sees that messaging
        // was started.
        assertTrue(WorkManagerImpl.getInstance(activity).unique.containsKey("FcmTokenReconciliationV2"));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        // A grant result of -1 is PackageManager.PERMISSION_DENIED, which must produce the denial
        // toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        idle();
        assertEquals("Permissao de notificacao negada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyBridgeReachesItsAction() {
        // Each settings page and launcher opens its activity; the launchers' results go to the log.
        String[][] opened = {{"VpnSettings", Settings.ACTION_VPN_SETTINGS}, {"VoiceInputSettings", "android.settings.VOICE_INPUT_SETTINGS"},
                {"IgnoreBatteryOptimizations", Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS}, {"ApnSettings", Settings.ACTION_APN_SETTINGS},
                {"NetworkSettings", Settings.ACTION_WIRELESS_SETTINGS}, {"RadioInfo", null}, {"Upload", Intent.ACTION_OPEN_DOCUMENT},
                {"Download", Intent.ACTION_CREATE_DOCUMENT}, {"Cancel", Intent.ACTION_OPEN_DOCUMENT}};
        for (String[] page : opened) {
            run(page[0]);
            Intent sent = shadow.getNextStartedActivity();
            assertEquals(page[1], sent.getAction());
            // RadioInfo has no action and is reached by the phone app's RadioInfo component class
            // name instead.
            if (page[1] == null) assertEquals("com.android.phone.settings.RadioInfo", sent.getComponent().getClassName());
            // Only the three document pickers are answered; each result is logged as the bridge
            // name, a colon and the returned URI.
            if (page[0].equals("Upload") || page[0].equals("Download") || page[0].equals("Cancel")) {
                shadow.receiveResult(sent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://doc/1")));
                assertTrue(LogLines.shared.snapshot().contains(page[0] + ": content://doc/1"));
            }
        }

        // The cached bundle, app config and selection are loaded (sync and refresh: the config tests).
        ScreenContainer container = activity.host.getContainer();
        container.getBundles().getCache().put(ContentCache.BUNDLE, "<p>b</p>");
        container.getBundles().getCache().put(ContentCache.APP_CONFIG, "{}");
        container.getBundles().getCache().put(ContentCache.CONFIG, CONFIGS);
        run("LoadCachedBundle");
        run("LoadCachedAppConfig");
        run("LoadSelectedConfig");
        assertEquals("<p>b</p>", container.getBundles().getBundle());
        assertEquals("{}", container.getAppViewModel().getAppConfig().getValue());
        assertEquals(1L, container.getConfigViewModel().getSelectedConfig().getValue().getId());
        // ShowAd is only run, to see that it completes without throwing; the voice-input dialog
        // must actually appear.
        run("ShowAd");
        run("VoiceInputSettingsDialog");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Restart ends the process, so it is only checked to be the screen's action.
        assertSame(activity.actions.getOnRestart(), ((JsExecuteBridge) shadowOf(activity.webView).getJavascriptInterface("Restart")).host.action);
    }

    @Test
    public void configuredPageOpensWhenTheAppConfigNamesOne() {
        ContentCache cache = activity.host.getContainer().getBundles().getCache();
        cache.put(ContentCache.APP_CONFIG, "{}");
        // An app config without "page" opens nothing, so no activity is queued.
        run("OpenConfiguredPage");
        assertNull(shadow.getNextStartedActivity());
        cache.put(ContentCache.APP_CONFIG, "{\"page\":\"https://example.org/help\"}");
        // Once the app config names a URL, the bridge opens it with ACTION_VIEW.
        run("OpenConfiguredPage");
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://example.org/help"), page.getData());
    }

    @Test
    public void dialogButtonsRunTheirSettingsActions() {
        // VPN consent refused: the VPN-settings dialog, whose button opens the VPN settings.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        run("VpnStart");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        // One activity start queued by the refusal is discarded first, so the next read sees only
        // what the dialog button opens.
        shadow.getNextStartedActivity();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadow.getNextStartedActivity().getAction());
        run("VoiceInputSettingsDialog");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.VOICE_INPUT_SETTINGS", shadow.getNextStartedActivity().getAction());
    }
}
