/*
 * Robolectric tests for the XrayVpnManager singleton. The first launches the VPN service with
 * config and endpoint extras and reads the core log back from its socket. The second prepares a
 * profile, starts the core, restarts it when the network changes and then shuts down. State is
 * read from stateHolder. Because the manager is an object shared by all tests, tearDown shuts it
 * down, waits for the core to stop and clears serviceRef. waitFor polls a condition every
 * millisecond and fails the test once its deadline passes.
 */
package unnamed

import android.app.Notification
import android.net.ConnectivityManager
import android.os.Looper
import com.xray.service.XrayVpnService
import libv2ray.Libv2ray
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.nio.channels.Channels
import java.nio.channels.SocketChannel

@RunWith(RobolectricTestRunner::class)
class XrayVpnManagerTest {
    private val m = XrayVpnManager
    /**
     * The default uuid is well formed; tests pass other strings to reach the invalid-uuid path.
     */
    private fun config(uuid: String? = "123e4567-e89b-12d3-a456-426614174000") =
        VpnConfig("Profile", "127.0.0.1:443", null, uuid, "tls")
    private fun state() = m.stateHolder.state.get()
    private fun waitFor(ms: Long = 10_000, what: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        // The deadline is asserted before each retry, so a condition still false after ms
        // milliseconds fails the test instead of hanging.
        while (!what()) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(1) }
    }

    @After fun tearDown() {
        m.shutdown()
        waitFor { !m.coreController.isRunning }
        m.serviceRef.set(null)
    }

    @Test fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // Cleared so the logSocketServer read below is one set by a launch in this test.
        m.logSocketServer = null
        m.launch(app, config(), listOf("127.0.0.1:443"))
        val intent = shadowOf(app).nextStartedService
        assertEquals(XrayVpnService::class.java.name, intent.component!!.className)
        // The config arrives as a Serializable extra equal to a fresh config(), and the endpoints
        // as a string array list.
        assertEquals(config(), intent.getSerializableExtra("vpn_config"))
        assertEquals(listOf("127.0.0.1:443"), intent.getStringArrayListExtra("vpn_endpoints"))
        // No endpoints: no endpoints extra at all.
        m.launch(app, config(), emptyList())
        assertFalse(shadowOf(app).nextStartedService.hasExtra("vpn_endpoints"))
        // A later launch's service lines reach the socket too.
        m.launch(app, config("bad"), listOf("127.0.0.1:443"))
        // Creates and starts the service for the third launch, whose uuid "bad" is rejected, so
        // the error reaches the log.
        Robolectric.buildService(XrayVpnService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // files/log.sock serves the current launch's core log, which starts with the core version.
        val address = m.logSocketServer!!.address()
        var log: String? = null
        // Retries until the socket answers and its log contains the invalid-uuid error from the
        // third launch.
        waitFor {
            log = runCatching { SocketChannel.open(address).use { Channels.newInputStream(it).readBytes().decodeToString() } }.getOrNull()
            log?.contains("Invalid uuid") == true
        }
        // The log opens with the core's version line, followed by the endpoints line.
        assertTrue(log!!.startsWith(Libv2ray.checkVersionX() + "\nendpoints: [127.0.0.1:443]\n"))
    }

    @Test fun prepareStartRestartAndShutdown() {
        val service = Robolectric.buildService(XrayVpnService::class.java).create().get()
        // A malformed uuid throws before anything is prepared, so target stays null.
        val e = assertThrows(InvalidConfigException::class.java) { m.prepareProfile(service, config("not-a-uuid")) }
        assertEquals("Invalid uuid", e.message)
        assertNull(state().target)
        // A valid profile fills target but not current; current is set only by start().
        assertTrue(m.prepareProfile(service, config()))
        val prepared = state().target!!
        assertNull(state().current)

        assertTrue(m.start())
        assertTrue(m.coreController.isRunning)
        assertSame(prepared, state().current)
        assertEquals(VpnConnectionState.Connected, state().connectionState)
        // The foreground notification is only visible after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals("Profile", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Connected", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The session monitor restarts the core when the network changes; the restart waits for a network.
        val cm = shadowOf(service.applicationContext.getSystemService(ConnectivityManager::class.java))
        // The default network is marked inactive first, so the restart triggered below stops the
        // core and then has to wait.
        cm.setDefaultNetworkActive(false)
        val callback = cm.networkCallbacks.single()
        // Two different networks become available in turn; the change puts the manager into
        // restarting, clears current and sets Connecting.
        callback.onAvailable(ShadowNetwork.newInstance(1))
        callback.onAvailable(ShadowNetwork.newInstance(2))
        assertTrue(state().restarting)
        assertNull(state().current)
        assertEquals(VpnConnectionState.Connecting, state().connectionState)
        waitFor { !m.coreController.isRunning }
        // Reactivating the default network lets the waiting restart finish with the same prepared
        // target.
        cm.setDefaultNetworkActive(true)
        waitFor { state().current === prepared }
        assertTrue(m.coreController.isRunning)
        assertFalse(state().restarting)
        // Each restart with the network up starts the core again once its stop has finished.
        repeat(200) {
            m.restartCore()
            waitFor(2_000) { !state().restarting }
            assertTrue(m.coreController.isRunning)
        }

        m.shutdown()
        waitFor { !m.coreController.isRunning }
        // Shutdown sets Disconnected and clears the prepared target; the foreground notification
        // is removed once the looper runs.
        assertEquals(VpnConnectionState.Disconnected, state().connectionState)
        assertNull(state().target)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).isForegroundStopped)
        // A second shutdown finds nothing to tear down: the notification it would take down stays.
        service.startForeground(1, shown)
        // Called with no profile prepared and the core already stopped.
        m.shutdown()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(service).isForegroundStopped)
    }
}
