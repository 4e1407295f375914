@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package serialization2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlin.reflect.KClass
import app.evsator.Phrase as WordCollection
import app.fragments.words.collections.CollectionContentListFragment

// Single-argument callback shared by many call sites; caseIndex picks the behaviour.
class FunctionDispatcher(val caseIndex: Int, val target: Any) : Function1<Any?, Any?> {


    /**
     * The caseIndex must match the types of target and p1 for that case; otherwise a cast fails
     * with ClassCastException. Any index outside 0..28, negative included, falls to the last
     * branch.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val builder = p1 as ClassSerialDescriptorBuilder
                // Case 0 only replaces the annotations with an empty list and adds no elements.
                builder.annotations = emptyList()
                Unit
            }
            1 -> {
                val serializer = target as PolymorphicSerializer<*>
                val builder = p1 as ClassSerialDescriptorBuilder
                // Elements are added in order, so "type" is index 0 and "value" index 1.
                builder.element("type", StringSerializer.descriptor)
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" +
                            (serializer.baseClass as KClass<*>).simpleName + ">",
                        SerialKind.CONTEXTUAL,
                        *emptyArray<SerialDescriptor>()
                    )
                )
                // Annotations are copied from the serializer when the descriptor is built, so
                // later changes to serializer.annotations are not seen by it.
                builder.annotations = serializer._annotations
                Unit
            }
            10 -> CollectionContentListFragment
                .onCollectionLoaded(target as CollectionContentListFragment, p1 as WordCollection)
            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
    }
}
