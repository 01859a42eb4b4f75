/*
 * Turns a list into one line of text.
 */
package unnamed

object ListJoiner {
    /**
     * Each element's string form, comma and space between, so [1, 2] gives "1, 2".
     */
    fun join(list: List<*>) = list.joinToString(", ")
}
