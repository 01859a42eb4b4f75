/*
 * Builds the object for a numeric kind when a Koin scope resolves a definition. Each branch calls
 * a no-argument constructor, so scope and params go unused. Kinds 20 to 23 have no branch, and
 * they, like any number outside the listed ones, yield a LogExporter.
 */
package unnamed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates the class that ComponentFactory registers with this kind.
class FeatureDefinition(val kind: Int) : (Scope, ParametersHolder) -> Any {
    /**
     * A fresh instance is returned on every call.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (kind) {
        0 -> UserRepository()
        1 -> PermissionManager()
        2 -> ConnectionMonitor()
        3 -> ConfigRepository()
        4 -> NotificationCenter()
        5 -> BatteryMonitor()
        6 -> HistoryRepository()
        7 -> AdsManager()
        8 -> ExportManager()
        9 -> InterfaceScanner()
        10 -> WifiConfigurator()
        11 -> Hotspot.Controller()
        12 -> HotspotRepository()
        13 -> HotspotConfig()
        14 -> HotspotMonitor()
        15 -> HotspotScheduler()
        16 -> HotspotClients()
        17 -> HotspotState()
        18 -> TetherManager()
        19 -> HotspotNotifier()
        24 -> LogWriter()
        25 -> LogReader()
        26 -> CrashReporter()
        27 -> MetricsStore()
        28 -> MetricsCollector()
        else -> LogExporter()
    }
}
