/*
 * A plain pair of two untyped, read-only values, either possibly null.
 */
package unnamed

class Item(val first: Any?, val second: Any?)
