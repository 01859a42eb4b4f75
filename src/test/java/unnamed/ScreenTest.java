package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dtunnel.presentation.ui.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ssh.service.SshVpnService;
import com.xray.service.XrayVpnService;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    MainActivity activity;
    ShadowActivity shadow;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    TextView row(int position, android.view.View convert) {
        return (TextView) activity.logAdapter.getView(position, convert, new FrameLayout(activity));
    }

    @Test
    public void pageBridgesAndLogRows() {
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
        assertFalse(((DarkModeBridge) web.getJavascriptInterface("DarkMode")).execute());
        assertTrue(web.getJavascriptInterface("VpnStart") instanceof JsExecuteBridge);
        assertTrue(web.getJavascriptInterface("VpnStop") instanceof ScheduledBridge);

        // The ads line of start-up, rendered from HTML in the log list.
        LogLines.shared.append("<b>second</b>");
        idle();
        int last = activity.logAdapter.getItemCount() - 1;
        assertTrue(activity.logAdapter.items.contains("<font color=\"#00FF7F\"><b>ADS Sdk initialized</b></font>"));
        TextView view = row(last, null);
        assertEquals("second", view.getText().toString());
        assertEquals(Color.BLACK, view.getCurrentTextColor());

        // A colour-only update keeps the row's text.
        view.setText("kept");
        activity.logAdapter.textColor = Color.WHITE;
        activity.logAdapter.notifyItemRangeChanged(0, last + 1, "color");
        assertSame(view, row(last, view));
        assertEquals("kept", view.getText().toString());
        assertEquals(Color.WHITE, view.getCurrentTextColor());
    }

    @Test
    public void vpnStartAsksConsentThenStartsAndStops() {
        FirebaseAnalytics.Recorder events = activity.host.getContainer().getAnalytics().getFirebaseAnalytics().a;
        Intent consent = new Intent("consent");
        ShadowVpnService.setPrepareResult(consent);
        ((JsExecuteBridge) shadowOf(activity.webView).getJavascriptInterface("VpnStart")).execute();
        idle();
        Intent asked = shadow.getNextStartedActivityForResult().intent;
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
        ShadowVpnService.setPrepareResult(null);
        activity.actions.getOnRequestVpnStart().execute();
        assertEquals("udp", events.params.get(events.params.size() - 1).getString("config_name"));
        assertEquals(7L, events.params.get(events.params.size() - 1).getLong("config_id"));
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(SshVpnService.class.getName(), service.getComponent().getClassName());

        ((ScheduledBridge) shadowOf(activity.webView).getJavascriptInterface("VpnStop")).execute();
        idle();
        assertNull(VpnBridge.activeConnection.get());

        // An Xray config launches the Xray backend's service instead; stop stops that service too.
        VpnConfig xray = new VpnConfig("x", "127.0.0.1:443", null, null, null);
        activity.host.getContainer().getConfigViewModel().getSelectedConfig().setValue(new TunnelConfig(8L, "x", "XRAY", profile, xray));
        activity.actions.getOnRequestVpnStart().execute();
        assertEquals(xray, shadowOf(activity.getApplication()).getNextStartedService().getSerializableExtra("vpn_config"));
        activity.actions.getOnRequestVpnStop().execute();
        assertEquals(XrayVpnService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void syncRunsTheAppsUpdateCheckerOnTheScreensStores() throws Exception {
        ScreenHost host = activity.host;
        ConfigServer server = new ConfigServer(Map.of("config", "cfg", "bundle", "<p>page</p>"));
        try {
            activity.getSharedPreferences("app", 0).edit().putString(SettingsRepository.CONFIG_SERVER, server.address()).commit();
            activity.actions.getOnSyncConfig().execute();
            for (int i = 0; i < 200 && new ActionDispatcher(host, 20).execute() == Boolean.TRUE; i++) Thread.sleep(50);
            // UpdateChecker stored the refresh time the screen reads, and filled the screen's bundle.
            assertEquals(false, new ActionDispatcher(host, 20).execute());
            assertEquals("<p>page</p>", host.getContainer().getBundles().getBundle());
            assertTrue(LogLines.shared.snapshot().contains("Procurando atualizacoes"));
        } finally {
            server.server.shutdownNow();
        }
    }

    @Test
    public void shouldRefreshAndNotificationPermission() {
        ScreenHost host = activity.host;
        PreferenceStore prefs = host.getContainer().getPreferences();
        prefs.putLong("LAST_REFRESH_TIME", System.currentTimeMillis() - 60_000L);
        assertEquals(false, new ActionDispatcher(host, 20).execute());
        host.getContainer().getRequestTracker().getRequests().add("refresh");
        assertEquals(true, new ActionDispatcher(host, 20).execute());
        host.getContainer().getRequestTracker().getRequests().clear();
        prefs.putLong("LAST_REFRESH_TIME", System.currentTimeMillis() - 600_000L);
        assertEquals(true, new ActionDispatcher(host, 20).execute());

        // Start-up asked POST_NOTIFICATIONS and started messaging once.
        assertEquals(true, new ActionDispatcher(host, 9).execute());
        assertEquals(true, new ActionDispatcher(host, 12).execute());
        assertTrue(w83.a(activity).unique.containsKey("FcmTokenReconciliationV2"));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchersReturnResults() {
        Launcher[] launchers = {activity.launchers.uploadLauncher, activity.launchers.downloadLauncher,
                activity.launchers.cancelLauncher};
        String[] labels = {"Upload: ", "Download: ", "Cancel: "};
        for (int i = 0; i < 3; i++) {
            launchers[i].launch(i == 1 ? "export.txt" : "*/*");
            Intent sent = shadow.getNextStartedActivityForResult().intent;
            assertEquals(i == 1 ? Intent.ACTION_CREATE_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT, sent.getAction());
            shadow.receiveResult(sent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://doc/" + i)));
            assertTrue(LogLines.shared.snapshot().contains(labels[i] + "content://doc/" + i));
        }
    }
}
