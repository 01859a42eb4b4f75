package unnamed

/** One localized text; extra tells where it came from (null for a built-in fallback). */
class LocalizedString(val key: String, val text: CharSequence, val extra: Any?) {
    // The text used as a format template.
    fun format(vararg args: Any?) = LocalizedString(key, String.format(text.toString(), *args), extra)
}
