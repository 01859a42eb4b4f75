/*
 * A function object whose behaviour is fixed by the integer kind chosen at construction; each
 * invoke call dispatches on kind to one self-contained operation and keeps no state between calls.
 * Some branches register singleton and factory bean definitions into a Koin Module, others format
 * bytes as two-digit hex, build the hotspot IP text, wrap values in ItemState, or turn map entries
 * into text. One branch prunes date-keyed string sets in a DataStore MutablePreferences and
 * records how many remain. Any kind without its own branch only checks that arg is a String and
 * returns true.
 */
@file:OptIn(KoinInternalApi::class)

package unnamed

import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import com.tencent.mmkv.MMKV
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import java.net.NetworkInterface
import java.util.zip.ZipEntry
import kotlin.reflect.KClass

/**
 * The behaviour of invoke() is chosen entirely by kind. Each branch casts arg to the type it expects,
 * so a wrong type throws ClassCastException and a null throws NullPointerException.
 */
class ComponentFactory(val kind: Int) : (Any?) -> Any? {

    /**
     * Instances built from a DailyCounter always get kind 22, so their invoke runs the date-set
     * pruning branch.
     */
    constructor(counter: DailyCounter) : this(22)

    override fun invoke(arg: Any?): Any? = when (kind) {
        // The format arguments hold only the String arg, so args is never empty and the format
        // step always runs. If LocalizedStrings.entries has no value for the key, a
        // LocalizedString with the template "IP: %s" is used instead.
        23 -> {
            val args = arrayOf<Any?>(arg as String)
            var text = LocalizedStrings.entries["LBL_HOTSPOT_NOTIFICATION_IP"]
            if (text == null) {
                text = LocalizedString("LBL_HOTSPOT_NOTIFICATION_IP", "IP: %s", null)
            }
            if (args.isNotEmpty()) {
                text = text.format(*args)
            }
            // type is set to String::class, so the first branch is taken and the result is
            // text.text cast to String.
            val type: KClass<*> = String::class
            if (type == String::class) {
                text.text as String
            } else if (type == CharSequence::class) {
                text.text as String
            } else {
                throw IllegalStateException("Type ${String::class} not supported")
            }
        }

        17 -> {
            // Any argument that is not a CorruptionException throws ClassCastException before
            // anything is logged.
            Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", arg as CorruptionException)
            // After logging, the result is an empty Preferences object rather than the corrupted
            // data.
            emptyPreferences()
        }

        22 -> {
            // Keeps only today's entry in every date set and stores how many sets still have one
            val prefs = arg as MutablePreferences
            val map = prefs.asMap()
            var count = 0L
            for (entry in map.entries) {
                // Only Set values are handled, so the count key, which holds a Long, is skipped
                // and never adds to its own total.
                if (entry.value !is Set<*>) continue
                @Suppress("UNCHECKED_CAST")
                val key = entry.key as Preferences.Key<Set<String>>
                val expiries = entry.value as Set<*>
                // The current day's key is the one value each set may keep.
                val now = DailyCounter.dayKey(System.currentTimeMillis())
                // Example: a set {A, T}, where T is today's dayKey, becomes {T} and adds 1 to
                // count. A set {A} lacks T, so its key is removed and count stays the same.
                if (!expiries.contains(now)) {
                    prefs.remove(key)
                    continue
                }
                // java.util.Set.of builds an immutable set with exactly one element.
                prefs[key] = java.util.Set.of(now)
                count += 1L
            }
            val countKey = DailyCounter.countKey
            // When no set holds today's key, the count key is removed rather than stored as 0.
            if (count == 0L) {
                prefs.remove(countKey)
            } else {
                prefs[countKey] = count
            }
            // All changes are made in place on prefs, so this branch returns null.
            null
        }

        14 -> {
            val module = arg as Module
            // Throughout these branches, beanDefinition gets 1 when paired with
            // SingleInstanceFactory and 2 when paired with FactoryInstanceFactory.
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(LogWriter::class, FeatureDefinition(24), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(LogReader::class, FeatureDefinition(25), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(CrashReporter::class, FeatureDefinition(26), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(MetricsStore::class, FeatureDefinition(27), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(MetricsCollector::class, FeatureDefinition(28), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(LogExporter::class, FeatureDefinition(29), 1)))
            // Registration branches have no value to return, so they return Unit.
            Unit
        }
        16 -> ListEncoder.encode(arg as List<*>)
        7 -> ListJoiner.join(arg as List<*>)
        // The pair's components are not cast, so either one may be null or of any type.
        0 -> {
            val source = arg as Pair<*, *>
            ItemState(Item(source.first, source.second))
        }

        8 -> {
            val module = arg as Module
            // Registers 33 singletons in this module, each built by a CoreDefinition or
            // FeatureDefinition of its own kind.
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(MMKV::class, CoreDefinition(16), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(DeviceInfo::class, CoreDefinition(8), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(DeviceSettings::class, CoreDefinition(20), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(LocaleStore::class, CoreDefinition(24), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(AppPreferences::class, CoreDefinition(25), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(FeatureFlags::class, CoreDefinition(26), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(FileStore::class, CoreDefinition(28), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(Hasher::class, CoreDefinition(29), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(UserRepository::class, FeatureDefinition(0), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(PermissionManager::class, FeatureDefinition(1), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(SessionRepository::class, CoreDefinition(27), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ConnectionMonitor::class, FeatureDefinition(2), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ConfigRepository::class, FeatureDefinition(3), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(NotificationCenter::class, FeatureDefinition(4), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(BatteryMonitor::class, FeatureDefinition(5), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(HistoryRepository::class, FeatureDefinition(6), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(AdsManager::class, FeatureDefinition(7), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ExportManager::class, FeatureDefinition(8), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ImportManager::class, CoreDefinition(6), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(BackupManager::class, CoreDefinition(7), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(AccountStore::class, CoreDefinition(9), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(IconCache::class, CoreDefinition(10), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ReviewPrompt::class, CoreDefinition(11), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ShareManager::class, CoreDefinition(12), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(SpeedTester::class, CoreDefinition(13), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(DataUsageTracker::class, CoreDefinition(14), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ClientRepository::class, CoreDefinition(15), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ScheduleManager::class, CoreDefinition(17), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(AppLauncher::class, CoreDefinition(18), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(AppCatalog::class, CoreDefinition(19), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(UpdateChecker::class, CoreDefinition(21), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(BlockList::class, CoreDefinition(22), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(AccessLog::class, CoreDefinition(23), 1)))
            Unit
        }
        28 -> {
            val text = arg as String
            // Only text is passed, so every other ItemState property takes its default value.
            ItemState(text = text)
        }
        27 -> StringValues.parse(arg as String)
        3 -> {
            val module = arg as Module
            // Registers three purchase-related singletons.
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(PurchaseStore::class, CoreDefinition(2), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(Purchases.Validator::class, CoreDefinition(3), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(PurchaseRepository::class, CoreDefinition(4), 1)))
            Unit
        }

        15 -> {
            val byte = arg as Byte
            "%02x".format(byte)
        }

        12 -> ZipEntries.describe(arg as ZipEntry)
        24 -> {
            // Masking with 0xFF removes sign extension, and padStart adds the missing leading
            // zero. Example: -1 becomes 255, giving "ff"; 10 gives "a", padded to "0a". This
            // matches the %02x branches.
            val unsigned = (arg as Byte).toInt() and 0xFF
            unsigned.toString(16).padStart(2, '0')
        }

        1 -> {
            val module = arg as Module
            // AnalyticsEvent is registered with FactoryInstanceFactory, so each request creates a
            // new instance, while the other two types are shared singletons.
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(Analytics.Logger::class, CoreDefinition(0), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(AnalyticsStore::class, CoreDefinition(1), 1)))
            module.indexPrimaryType(FactoryInstanceFactory(beanDefinition(AnalyticsEvent::class, FactoryDefinition(0), 2)))
            Unit
        }
        26 -> {
            val networkInterface = arg as NetworkInterface
            // The sequence wraps the address enumeration lazily and can be iterated only once.
            networkInterface.inetAddresses.asSequence()
        }
        9 -> {
            val module = arg as Module
            // Registers eleven hotspot singletons and one factory-scoped HotspotViewModel.
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(Hotspot.Controller::class, FeatureDefinition(11), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(HotspotConfig::class, FeatureDefinition(13), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(HotspotMonitor::class, FeatureDefinition(14), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(HotspotScheduler::class, FeatureDefinition(15), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(HotspotClients::class, FeatureDefinition(16), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(HotspotState::class, FeatureDefinition(17), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(TetherManager::class, FeatureDefinition(18), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(HotspotNotifier::class, FeatureDefinition(19), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(InterfaceScanner::class, FeatureDefinition(9), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(WifiConfigurator::class, FeatureDefinition(10), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(HotspotRepository::class, FeatureDefinition(12), 1)))
            module.indexPrimaryType(FactoryInstanceFactory(beanDefinition(HotspotViewModel::class, FactoryDefinition(1), 2)))
            Unit
        }
        25 -> {
            val module = arg as Module
            // Registers ten singletons and five view models; the view models use
            // FactoryInstanceFactory, so each lookup builds a new one.
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ProxyServer::class, ModuleDefinition(8), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(ApiClient::class, ModuleDefinition(13), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(UploadService::class, ModuleDefinition(14), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(DownloadService::class, ModuleDefinition(15), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(MainRepository::class, ModuleDefinition(16), 1)))
            module.indexPrimaryType(FactoryInstanceFactory(beanDefinition(MainViewModel::class, ModuleDefinition(3), 2)))
            module.indexPrimaryType(FactoryInstanceFactory(beanDefinition(SettingsViewModel::class, ModuleDefinition(4), 2)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(MediaRepository::class, ModuleDefinition(5), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(MediaLoader::class, ModuleDefinition(6), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(MediaCache::class, ModuleDefinition(7), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(VpnController::class, ModuleDefinition(9), 1)))
            module.indexPrimaryType(SingleInstanceFactory(beanDefinition(VpnState::class, ModuleDefinition(10), 1)))
            module.indexPrimaryType(FactoryInstanceFactory(beanDefinition(ClientsViewModel::class, ModuleDefinition(11), 2)))
            module.indexPrimaryType(FactoryInstanceFactory(beanDefinition(HistoryViewModel::class, ModuleDefinition(12), 2)))
            module.indexPrimaryType(FactoryInstanceFactory(beanDefinition(AboutViewModel::class, FactoryDefinition(2), 2)))
            Unit
        }
        6 -> {
            ClassNames.of(arg as KClass<*>)
        }

        // Returns the same array after the type check, without copying it.
        19 -> arg as ByteArray

        5 -> {
            // The cast only checks the type; the throwable is then discarded.
            arg as Throwable
            Unit
        }

        21 -> {
            val byte = arg as Byte
            "%02x".format(byte)
        }

        11 -> {
            val enumerator = arg as Enumerator
            enumerator.name
        }

        13 -> {
            val entry = arg as Map.Entry<*, *>
            val key = entry.key as String
            val value = entry.value
            "$key : ${if (value is Array<*>) value.contentToString() else value}"
        }

        2 -> ListMerger.merge(arg as List<*>)

        // Returns arg unchanged with no cast, so null and any type pass through.
        18 -> arg

        10 -> Names.from(arg as List<*>)
        // Like kind 19, this returns the array itself after the type check.
        20 -> arg as ByteArray
        4 -> Hasher.hash(arg as ByteArray)
        else -> {
            // Every kind not matched above ends here: a non-String arg throws, and anything else
            // returns true.
            arg as String
            true
        }
    }

}
