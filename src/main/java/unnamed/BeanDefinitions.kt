@file:OptIn(KoinInternalApi::class)

package unnamed

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.qualifier.named
import kotlin.reflect.KClass

// A definition of type in Koin's root scope ("_root_"); kind 1 is a single instance, 2 a new instance each time.
fun beanDefinition(type: KClass<*>, definition: Definition<Any>, kind: Int) = BeanDefinition(
    named("_root_"), type, null, definition, if (kind == 1) Kind.Singleton else Kind.Factory
)
