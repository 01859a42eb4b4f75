/*
 * Robolectric tests that drive MainViewModel through onEvent and check the signals, dialogs,
 * alerts and status values each event produces. They also cover a content-update counter called
 * through a TaskDispatcher, string overrides loaded from the files directory, the xhttp client and
 * stream against a local echo relay, and RuntimeManager and TunnelWorker thread bookkeeping. Where
 * an effect is queued on the main looper, idle() runs before the assertion reads it. Tests that
 * read localized text clear the shared LocalizedStrings.entries first, so text loaded by another
 * test does not leak in.
 */
package unnamed

import android.os.Looper
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    val context = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on Robolectric's paused main looper; without it, work queued by the
     * view model would not have run when the next assertion reads its state.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun viewModelHandlesEachEvent() {
        // LocalizedStrings.entries is shared by all tests; clearing it makes the built-in
        // Portuguese texts asserted below the ones returned.
        LocalizedStrings.entries.clear()
        val vm = MainViewModel(context)
        val controller = vm.connection()
        // A do-nothing Dialog used only for identity: the check below uses ===, so the request
        // must carry this very object.
        val dialog = object : Dialog {
            override fun getView() = null
            override fun isShowing() = false
            override fun dismiss() {}
            override fun show() {}
        }
        vm.onEvent(ShowDialog(dialog))
        assertTrue(vm.dialogRequests.last === dialog)

        // With airplaneToggle set, the toggle event is expected to post the built-in notice text
        // to the controller's notifier.
        controller.airplaneToggle = true
        vm.onEvent(ToggleAirplaneMode)
        assertEquals("<b>Tentando ativar e desativar o modo aviao...</b>", controller.notifier.message.value!!.text)

        // One screen event must reach both the screen stream and the overlay stream with the same
        // payload.
        vm.onEvent(ScreenEventRequested("home"))
        assertEquals("home", vm.signals.screenEvents.last)
        assertEquals("home", vm.signals.overlayEvents.last)

        // A pending action waits while offline and runs once when the network is back.
        var runs = 0
        controller.gate.pendingAction = Runnable { runs++ }
        vm.onEvent(NetworkAvailabilityChanged(false))
        assertEquals(0, runs)
        assertFalse(controller.states.value.hasNetworkConnection)
        vm.onEvent(NetworkAvailabilityChanged(true))
        // The repeated true is a duplicate; runs staying at 1 shows the pending action is consumed
        // on the first reconnect and not replayed.
        vm.onEvent(NetworkAvailabilityChanged(true))
        assertEquals(1, runs)
        assertTrue(controller.states.value.hasNetworkConnection)

        var requests = 0
        // One shared counter on all three request streams; the total of 3 needs each of the three
        // events to fire a listener once.
        listOf(vm.appStatus.reloadRequests, vm.appStatus.dismissRequests, vm.appStatus.refreshRequests)
            .forEach { it.listeners.add { requests++ } }
        listOf(ReloadRequested, DismissRequested, RefreshRequested).forEach { vm.onEvent(it) }
        assertEquals(3, requests)

        val session = ConnectionSession("s1")
        vm.onEvent(SessionChanged(session))
        // The session is applied only once the looper runs, and it is also expected to append a
        // BoundAction to the action stream.
        idle()
        assertEquals(session, vm.appStatus.session.value)
        assertTrue(vm.appStatus.actions.last is BoundAction)

        vm.onEvent(ShowInterstitial)
        assertEquals(UiAction.ShowAdsInterstitial, vm.signals.uiActions.last)

        vm.onEvent(AuthenticationFailed)
        assertEquals("Falha na autenticacao", vm.dialogs.alerts.last!!.title)
        vm.onEvent(ConnectionLimitReached)
        assertEquals("LIMITER", vm.dialogs.alerts.last!!.title)

        vm.onEvent(VersionRequested)
        // The version string is only read after idle(), since it is filled in by queued work.
        idle()
        assertEquals("1.0 (1)", vm.appStatus.version.value)

        // Empty text is dropped; other text becomes a screen action.
        vm.textInput.submit("")
        idle()
        // The last action is still the BoundAction from the session change, which shows the empty
        // submit added nothing.
        assertTrue(vm.appStatus.actions.last is BoundAction)
        vm.textInput.submit("hello")
        idle()
        assertEquals("hello", (vm.appStatus.actions.last as TextAction).text)

        // Tunnel state reaches the controller through the main thread.
        vm.onConnectionState(ConnectionState.RUNNING)
        idle()
        // RUNNING maps to ACTIVE and AUTHENTICATING to ACTIVATING in the controller's status.
        assertEquals("ACTIVE", controller.states.value.status)
        vm.onConnectionState(ConnectionState.AUTHENTICATING)
        idle()
        assertEquals("ACTIVATING", controller.states.value.status)
    }

    @Test
    fun contentUpdateCountsDownAndClampsNegative() {
        val vm = MainViewModel(context)
        // Builds a callable that invokes vm's beginContentUpdate, named here with the JVM
        // descriptor (I)V, meaning one int argument and no result; begin(n) passes n.
        val begin = TaskDispatcher(1, vm, MainViewModel::class.java, "beginContentUpdate", "beginContentUpdate(I)V", 0, 12)
        // With a count of 2, checking stays true after the first step and turns false after the
        // second, when remaining reaches 0.
        begin(2)
        assertTrue(vm.appStatus.checkingAppUpdate.value)
        vm.completeContentUpdateStep()
        assertTrue(vm.appStatus.checkingAppUpdate.value)
        vm.completeContentUpdateStep()
        assertFalse(vm.appStatus.checkingAppUpdate.value)
        // A negative count is clamped to 0 rather than stored, so checking is false at once.
        begin(-3)
        assertEquals(0, vm.appStatus.contentUpdate.remaining.value)
        assertFalse(vm.appStatus.checkingAppUpdate.value)
    }

    @Test
    fun bundledAndLocalStringsReplaceFallbacks() {
        LocalizedStrings.entries.clear()
        File(context.filesDir, "strings").mkdirs()
        // A local en.properties is written before loading; the expected titles show bundled
        // English filling AuthenticationFailed and this file's value winning for
        // LBL_LIMITER_TITLE.
        File(context.filesDir, "strings/en.properties").writeText("LBL_LIMITER_TITLE=Local limit\n")
        StringsLoader(context).loadAll("en")
        val vm = MainViewModel(context)
        try {
        vm.onEvent(AuthenticationFailed)
        assertEquals("Authentication failed", vm.dialogs.alerts.last!!.title)
        vm.onEvent(ConnectionLimitReached)
        assertEquals("Local limit", vm.dialogs.alerts.last!!.title)
        // A key in no file keeps its built-in text.
        vm.connection().airplaneToggle = true
        vm.onEvent(ToggleAirplaneMode)
        assertEquals("<b>Tentando ativar e desativar o modo aviao...</b>", vm.connection().notifier.message.value!!.text)
        } finally {
            // Cleared in finally so these English texts cannot reach other tests that expect the
            // built-in ones.
            LocalizedStrings.entries.clear()
        }
    }

    @Test
    fun xhttpDownloadChecksStatusProtocolAndVersion() {
        // The stand-ins relay each session to an echo server.
        val echo = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        // Accept loop on its own thread: each accepted socket gets a thread running
        // BhttpBridge.pump with the socket on both sides, which the "up" round trip below relies
        // on; runCatching ends the loop quietly once echo is closed.
        BhttpBridge.start({ runCatching { while (true) echo.accept().let { s -> BhttpBridge.start({ BhttpBridge.pump(s, s) }, "echo") } } }, "echo")
        val server = XhttpServer()
        server.target = InetSocketAddress("127.0.0.1", echo.localPort)
        val client = XhttpClient(server.start(), "sess")
        // Second server with http2 = false that relays to the same echo target; it is used for the
        // HTTP/2 requirement checks.
        val h1 = XhttpServer(http2 = false)
        h1.target = server.target
        try {
            val stream = XhttpStream(client)
            stream.start()
            stream.output.write("up".toByteArray())
            assertEquals("up", String(stream.input.readNBytes(2)))
            val sent = server.requests.first { it.url.encodedPath == "/xhttp/sess/download" }
            // The first download request of a fresh stream carries no acknowledgement header, and
            // the client then records negotiated version "2".
            assertNull(sent.headers["x-http-download-ack"])
            assertEquals("2", client.negotiatedVersion.get())
            // Cleared so the poll below sees only the next request.
            server.requests.clear()

            (client.openDownload(7L) as okhttp3.Response).close()
            assertEquals("7", server.requests.poll(5, TimeUnit.SECONDS)!!.headers["x-http-download-ack"])
            assertEquals(7L, client.acknowledged.get())
            // A session the server does not hold is lost.
            try { XhttpClient(client.baseUrl, "gone").openDownload(1L); fail() } catch (e: SessionNotFoundException) {}

            val base = h1.start()
            // A plain OkHttpClient against the HTTP/1.1 server negotiates http/1.1, which
            // openDownload rejects with an IllegalStateException naming that protocol.
            val plain = XhttpClient(base, "sess", OkHttpClient())
            try { plain.openDownload(null); fail() } catch (e: IllegalStateException) {
                assertEquals("xhttp requires HTTP/2: http/1.1", e.message)
            }
            // Against a server without HTTP/2 the download fails in bounded time, counted by its health.
            val h2only = XhttpStream(XhttpClient(base, "h2"))
            h2only.start()
            // Polls up to 200 × 100 ms, about 20 s, for the failure counter to leave zero; the
            // next line then checks that the recorded cause is an IOException.
            for (i in 0 until 200) if (h2only.failures.get() == 0) Thread.sleep(100)
            assertTrue(h2only.lastError is IOException)
            h2only.close()

            // An unreachable target is an error with its text.
            echo.close()
            try { XhttpClient(client.baseUrl, "new").openDownload(null); fail() } catch (e: IllegalStateException) {
                // The relay reports the refused connection as HTTP 500, and the client's message
                // starts with that status and the relay's text.
                assertTrue(e.message!!.startsWith("xhttp download failed: HTTP 500 relay target unreachable: Connection refused"))
            }
        } finally {
            // Closed in finally so no listener or accept thread outlives a failed assertion.
            server.close()
            h1.close()
            echo.close()
        }
    }

    @Test
    fun runtimeStopAndThreadSlots() {
        val calls = ArrayList<String>()
        val runtime = object : RuntimeController {
            override fun stopRuntimeForRestart() { calls.add("restart") }
            override fun stopRuntime() { calls.add("stop") }
        }
        val manager = RuntimeManager()
        // While the state is not running, stop calls stopRuntime; after state.current is set to
        // Status(true), the same call goes to stopRuntimeForRestart, giving the order stop,
        // restart.
        manager.stop(runtime)
        manager.state.current.set(RuntimeManager.Status(true))
        manager.stop(runtime)
        assertEquals(listOf("stop", "restart"), calls)

        val worker = TunnelWorker()
        val old = Thread { }
        val new = Thread { }
        worker.setUploadThread(old)
        // Setting the thread already held is a no-op, so old is not interrupted; replacing it with
        // a different thread interrupts the old one.
        worker.setUploadThread(old)
        assertFalse(old.isInterrupted)
        worker.setUploadThread(new)
        assertTrue(old.isInterrupted)
        // clearUploadThread only empties the slot when given the thread it holds: clearing old
        // keeps new, and clearing new leaves null.
        worker.clearUploadThread(old)
        assertTrue(worker.uploadThread.get() === new)
        worker.clearUploadThread(new)
        assertNull(worker.uploadThread.get())
    }
}
