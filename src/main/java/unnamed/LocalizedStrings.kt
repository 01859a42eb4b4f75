package unnamed

import java.util.concurrent.ConcurrentHashMap

/** The app's one localized-strings table: key -> LocalizedString, filled by StringsLoader. */
object LocalizedStrings {
    val entries: MutableMap<String, LocalizedString> = ConcurrentHashMap()
}
