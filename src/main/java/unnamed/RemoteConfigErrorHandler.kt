package unnamed

import android.util.Log

/** Logs a failed remote bundle refresh. */
class RemoteConfigErrorHandler(repository: RemoteBundleRepository, kind: Int) : (Throwable) -> Any? {
    override fun invoke(error: Throwable): Any? = Log.w("RemoteBundleRepository", "Remote config refresh failed", error)
}
