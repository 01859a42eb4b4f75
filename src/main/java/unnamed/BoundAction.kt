package unnamed

import android.content.Context
import android.util.Log
import android.widget.Toast

/** Action bound to a target: 1 logs a config refresh failure, 13 shows the session that became current. */
class BoundAction(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        1 -> Log.w("ConfigRefresher", "Config refresh failed", arg as Throwable)
        else -> Toast.makeText(arg as Context, (target as ConnectionSession).name, Toast.LENGTH_SHORT).show()
    }
}
