package unnamed

import java.util.zip.ZipEntry

object ZipEntries {
    // Name and size, e.g. "a.txt (12 bytes)"; the size is -1 when unknown.
    fun describe(entry: ZipEntry) = "${entry.name} (${entry.size} bytes)"
}
