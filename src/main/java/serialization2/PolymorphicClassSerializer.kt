/*
 * Polymorphic serializer for a base class whose descriptor is built lazily on first access. Both
 * constructors set baseClass. The secondary one then replaces the empty annotation list with the
 * given class annotations.
 */
package serialization2

import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.reflect.KClass
import providers.InitializerDispatcher
import kotlin.LazyThreadSafetyMode
import types.ClassType

public class PolymorphicClassSerializer : AbstractPolymorphicSerializer<Any> {
    public var annotations: List<Annotation>
    public override val baseClass: ClassType
    public val lazyDescriptor: Any

    public constructor(baseClass: ClassType) : super() {
        this.baseClass = baseClass
        this.annotations = emptyList()
        // In PUBLICATION mode, concurrent first calls may each run the initializer, but only one
        // result is kept and returned to every caller.
        this.lazyDescriptor = lazy(
            LazyThreadSafetyMode.PUBLICATION,
            InitializerDispatcher(2, this)
        )
    }

    public constructor(baseClass: KClass<*>, classAnnotations: Array<Annotation>) : this(baseClass) {
        this.annotations = classAnnotations.asList()
    }

    override fun toString(): String =
        "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"

    /**
     * lazyDescriptor is declared as Any, so each call casts it back to Lazy and casts its value to
     * SerialDescriptor.
     */
    override fun getDescriptor(): SerialDescriptor = (lazyDescriptor as Lazy<*>).value as SerialDescriptor
}
