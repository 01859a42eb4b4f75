/*
 * Builds the object for a numeric kind when a Koin scope resolves a definition. The kind is fixed
 * at construction and chosen by ComponentFactory. Most branches call a no-argument constructor and
 * ignore both scope and params. Kind 5 has no branch, so it and any number outside the listed ones
 * produce a Hasher.
 */
package unnamed

import android.content.Context
import com.tencent.mmkv.MMKV
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates the class that ComponentFactory registers with this kind.
class CoreDefinition(val kind: Int) : (Scope, ParametersHolder) -> Any {
    /**
     * Each call returns a new object. The scope is read only for kind 21, which also needs the
     * resolved Context to be a TunnelApplication or the cast throws.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (kind) {
        0 -> Analytics.Logger()
        1 -> AnalyticsStore()
        2 -> PurchaseStore()
        3 -> Purchases.Validator()
        4 -> PurchaseRepository()
        6 -> ImportManager()
        7 -> BackupManager()
        8 -> DeviceInfo()
        9 -> AccountStore()
        10 -> IconCache()
        11 -> ReviewPrompt()
        12 -> ShareManager()
        13 -> SpeedTester()
        14 -> DataUsageTracker()
        15 -> ClientRepository()
        16 -> MMKV()
        17 -> ScheduleManager()
        18 -> AppLauncher()
        19 -> AppCatalog()
        20 -> DeviceSettings()
        // Update checks are always allowed; a sync that succeeds hands on as a config refresh does.
        21 -> UpdateChecker(
            scope.get(), scope.get(), CatalogLoader(), (scope.get<Context>() as TunnelApplication).viewModel, scope.get(), scope.get(), scope.get(),
            { true }, {}, { scope.get<ConfigRefresher>().onRefreshed() }, UpdateSourceStore(scope.get<Context>().getSharedPreferences("app", 0))
        )
        22 -> BlockList()
        23 -> AccessLog()
        24 -> LocaleStore()
        25 -> AppPreferences()
        26 -> FeatureFlags()
        27 -> SessionRepository()
        28 -> FileStore()
        else -> Hasher()
    }
}
