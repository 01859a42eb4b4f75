/*
 * Returns a Kotlin class's JVM binary name, such as Outer$Inner for a nested class.
 */
package unnamed

import kotlin.reflect.KClass

object ClassNames {
    fun of(type: KClass<*>): String = type.java.name
}
