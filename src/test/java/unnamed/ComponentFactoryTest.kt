/*
 * Checks the application's Koin graph and several behaviours of ComponentFactory, each selected by
 * the integer passed to it. The graph test resolves every definition and checks that singletons
 * repeat their instance and other kinds do not. The other tests check the pruning of stored day
 * sets along with a stored count, and several text formats.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringSetPreferencesKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.Kind
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ComponentFactoryTest {

    @OptIn(KoinInternalApi::class)
    @Test
    fun applicationDiResolvesEveryRegisteredType() {
        val koin = (RuntimeEnvironment.getApplication() as TunnelApplication).koin
        // distinct keeps one entry per bean definition, even if the registry holds it under more
        // than one key.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct().toMutableList()
        // The count is fixed, so adding or removing any registration breaks this check.
        assertEquals(78, definitions.size)
        // VpnController is built from the screen's parts, given as parameters; the rest need none.
        definitions.removeAll { it.primaryType == VpnController::class }
        for (d in definitions) {
            val first = koin.get<Any>(d.primaryType)
            assertTrue(d.primaryType.isInstance(first))
            // A singleton must return the same instance on a second get, and any other kind must
            // return a new one.
            if (d.kind == Kind.Singleton) assertSame(first, koin.get(d.primaryType))
            else assertNotSame(first, koin.get(d.primaryType))
        }
    }

    @Test
    fun dailyCounterKeepsTodayAndStoresTheCount() {
        // Today's key is built from the current time, while the 2001 keys always lie in the past.
        val today = DailyCounter.dayKey(System.currentTimeMillis())
        val kept = stringSetPreferencesKey("kept"); val dropped = stringSetPreferencesKey("dropped")
        val prefs = mutablePreferencesOf()
        prefs[kept] = setOf("2001-01-01", today)
        prefs[dropped] = setOf("2001-01-01")
        // Afterwards kept holds only today, dropped is gone because it had no entry for today, and
        // the count is stored as 1.
        ComponentFactory(22).invoke(prefs)
        assertEquals(mapOf(Pair(kept, setOf(today)), Pair(DailyCounter.countKey, 1L)), prefs.asMap())

        // No set holds today: every set and the stored count go.
        prefs[kept] = setOf("2001-01-02")
        ComponentFactory(22).invoke(prefs)
        assertEquals(emptyMap<Preferences.Key<*>, Any>(), prefs.asMap())
    }

    @Test
    fun formatsTextKinds() {
        // Kind 23 prefixes an address with "IP: ". Kind 13 writes a map entry as the key, " : "
        // and the array's contents.
        assertEquals("IP: 10.1.2.3", ComponentFactory(23).invoke("10.1.2.3"))
        assertEquals("k : [1, 2]", ComponentFactory(13).invoke(mapOf("k" to arrayOf(1, 2)).entries.first()))
        for (kind in listOf(15, 24)) {
            // Kinds 15 and 24 both write a byte as two lowercase hex digits, unsigned and
            // zero-padded, so -1 becomes ff and 10 becomes 0a.
            assertEquals("ff", ComponentFactory(kind).invoke((-1).toByte()))
            assertEquals("0a", ComponentFactory(kind).invoke(10.toByte()))
        }
    }
}
