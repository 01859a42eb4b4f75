@file:OptIn(KoinInternalApi::class)

package unnamed

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import kotlin.reflect.KClass

// The DI names ComponentFactory uses, mapped onto Koin.
typealias bt1 = Module
typealias tl2 = SingleInstanceFactory<Any>
typealias fr0 = FactoryInstanceFactory<Any>

// Registers the factory under its definition's type.
fun bt1.a(factory: InstanceFactory<*>) = indexPrimaryType(factory)

// A definition of type in Koin's root scope ("_root_"); kind 1 is a single instance, 2 a new instance each time.
fun lk(type: KClass<*>, definition: Definition<Any>, kind: Int) = BeanDefinition(
    named("_root_"), type, null, definition, if (kind == 1) Kind.Singleton else Kind.Factory
)
