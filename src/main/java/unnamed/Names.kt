/*
 * Maps each element to its toString() text in order; a null element gives "null".
 */
package unnamed

object Names {
    fun from(list: List<*>) = list.map { it.toString() }
}
