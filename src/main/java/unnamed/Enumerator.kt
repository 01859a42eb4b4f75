/*
 * A plain holder of the one name it is given.
 */
package unnamed

class Enumerator(val name: String)
