package unnamed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates the class that ComponentFactory registers with this kind.
class FactoryDefinition(val kind: Int) : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (kind) {
        0 -> AnalyticsEvent()
        1 -> HotspotViewModel()
        else -> AboutViewModel()
    }
}
