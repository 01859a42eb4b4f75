package unnamed

import android.app.Application
import android.content.Context
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.io.File

// The app: starts the DI with one module for each registering kind of ComponentFactory.
class TunnelApplication : Application() {
    // The started DI that the app's classes are resolved from.
    lateinit var koin: Koin

    // The app's one view model (the DI makes a new one on each get): the tunnel and UpdateChecker share it.
    // Its alerts reach the screen as feedback (a toast and a log line).
    val viewModel: MainViewModel by lazy {
        koin.get<MainViewModel>().also { vm ->
            vm.dialogs.alerts.listeners.add { FeedbackController(this).show(FeedbackMessage("${it.title}: ${it.text}", FeedbackType.Error)) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The app and the config parts that UpdateChecker and the screen share.
        val app = module {
            single<Context> { this@TunnelApplication }
            single { PreferenceStore(getSharedPreferences("app", 0)) }
            single { SettingsRepository(get()) }
            single { ContentCache(File(filesDir, "content")) }
            single { ConfigRefresher(get(), get()) }
            single { RemoteBundleRepository(get(), get()) }
        }
        koin = koinApplication {
            modules(listOf(1, 3, 8, 9, 14, 25).map { kind -> module { ComponentFactory(kind).invoke(this) } } + app)
        }.koin
        // The localized strings of the device language, and the method hooks.
        StringsLoader(this).loadAll(java.util.Locale.getDefault().language)
        TaskDispatcher(1, TrapezeMethodHooker(), TrapezeMethodHooker::class.java, "hook", "hook(Landroid/content/Context;)V", 0, 6)(this)
        // The work manager makes the sync workers through the app's factory.
        WorkManagerImpl.getInstance(this).factory = SyncWorkerFactory(LegacyApiClient(this), LocationSource(this), LiveSettingsSyncManager(this), LocationTokenStore(this))
    }
}
