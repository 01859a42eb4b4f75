/*
 * Robolectric tests for UpdateChecker, built on real preference, settings, cache and bundle
 * objects. Its callbacks gate the check through allowed, count successes and release a latch when
 * a check finishes. Each check points the config-server preference at a local ConfigServer serving
 * fixed config and bundle text, calls checkForUpdates and waits on the latch. UpdateSourceStore is
 * then read to see which sources remain pending.
 */
package unnamed

import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    val context = RuntimeEnvironment.getApplication()
    val prefs = context.getSharedPreferences("update-test", 0)
    val preferences = PreferenceStore(prefs)
    val settings = SettingsRepository(preferences)
    val cache = ContentCache(File(context.cacheDir, "content"))
    val bundles = RemoteBundleRepository(settings, cache)
    val sources = UpdateSourceStore(prefs)
    val data = mapOf("config" to "cfg", "bundle" to "<p>page</p>")
    val servers = ArrayList<ConfigServer>()
    val messages = ArrayList<StatusMessage>()
    var allowed = true
    var succeeded = 0
    /**
     * Replaced before each check so every run waits on its own one-shot latch.
     */
    var finished = CountDownLatch(1)
    val checker = UpdateChecker(
        preferences, settings, CatalogLoader(), MainViewModel(context), ConfigRefresher(settings, cache), bundles, cache,
        { allowed }, { finished.countDown() }, { succeeded++ }, sources
    )

    // Starts a config server and points the setting at it.
    fun serve(): ConfigServer = ConfigServer(data).also {
        servers.add(it)
        // commit() writes synchronously, so the address is stored before the check reads it.
        prefs.edit().putString(SettingsRepository.CONFIG_SERVER, it.address()).commit()
    }

    fun check(resume: Boolean) {
        finished = CountDownLatch(1)
        checker.checkForUpdates({ messages.add(it) }, resume)
        // Fails the test if the finish callback is not called within 20 seconds.
        assertTrue(finished.await(20, TimeUnit.SECONDS))
    }

    @After
    fun stop() = servers.forEach { it.server.shutdownNow() }

    @Test
    fun serverDownLeavesSourcesPendingAndResumeChecksOnlyThose() {
        // The server is stopped before the check, so both sources fail: no refresh time is stored,
        // no success is counted and both stay pending.
        serve().server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS)
        check(false)
        assertFalse(prefs.contains("LAST_REFRESH_TIME"))
        assertEquals(0, succeeded)
        assertEquals(setOf(UpdateSource.CONFIG, UpdateSource.REMOTE_BUNDLE), sources.pending())

        // With only CONFIG saved as pending, the resumed check fetches the config, skips the
        // bundle, counts one success and empties the pending set.
        sources.save(setOf(UpdateSource.CONFIG))
        serve()
        check(true)
        assertEquals("cfg", cache.get(ContentCache.CONFIG))
        assertNull(cache.get(ContentCache.BUNDLE))
        assertEquals(1, succeeded)
        assertTrue(sources.pending().isEmpty())
    }

    @Test
    fun nothingIsSentWhenChecksAreNotAllowed() {
        allowed = false
        checker.checkForUpdates({ messages.add(it) }, false)
        assertTrue(messages.isEmpty())
        assertTrue(sources.pending().isEmpty())
        // When not allowed, the check sends no message and marks nothing pending, and the finish
        // callback never runs, so the latch still holds 1.
        assertEquals(1L, finished.count)
    }
}
