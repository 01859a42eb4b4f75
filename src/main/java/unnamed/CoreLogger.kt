package unnamed

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/** Keeps the core's log lines; LogSocketServer serves them. */
class CoreLogger {
    val lines = CopyOnWriteArrayList<String>()

    fun log(line: String) {
        lines.add(line)
        Log.i("Xray", line)
    }

    fun info(line: String) = log(line)
}
