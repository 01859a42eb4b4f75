package unnamed

import java.util.concurrent.ConcurrentHashMap

// The names the code reads the one localized-strings table under.
typealias Localization = LocalizedStrings
typealias Strings = LocalizedStrings
typealias TextRegistry = LocalizedStrings
typealias LocalizedText = LocalizedString

/** The app's one localized-strings table: key -> LocalizedString, filled by StringsLoader. */
object LocalizedStrings {
    val entries: MutableMap<String, LocalizedString> = ConcurrentHashMap()
    val strings: MutableMap<String, LocalizedString> get() = entries

    fun current() = this
    fun table() = this
    fun bundle() = this
    fun strings() = this
}
