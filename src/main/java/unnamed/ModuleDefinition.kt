package unnamed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates the class that ComponentFactory registers with this kind.
class ModuleDefinition(val kind: Int) : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (kind) {
        3 -> MainViewModel(scope.get())
        4 -> SettingsViewModel()
        5 -> MediaRepository()
        6 -> MediaLoader()
        7 -> MediaCache()
        8 -> ProxyServer()
        // The screen's parts (context, activity, state flow and its actions) come as the 10 parameters.
        9 -> VpnController(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8], params[9])
        10 -> VpnState()
        11 -> ClientsViewModel()
        12 -> HistoryViewModel()
        13 -> ApiClient()
        14 -> UploadService()
        15 -> DownloadService()
        else -> MainRepository()
    }
}
