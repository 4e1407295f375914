/*
 * Builds one of two kotlinx.serialization structures from the two untyped slots, chosen by kind.
 * Kind 2 builds an enum descriptor whose elements are the serializer's constants. Any other kind
 * builds a map from each JsonNames alias to the index of the element that declares it. Each branch
 * casts first and second to the types it needs, so a wrongly paired slot fails with
 * ClassCastException.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.callbacks2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.JsonException
import kotlinx.serialization.json.internal.namingStrategy
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Branches of NavigationAction that no app code creates (only kinds 0 and 1 are created, by DeeplinkHandler; kind 2 and the last copy kotlinx.serialization's enum descriptor and JsonNames alias map); kept aside, not built: see README.
 */
private class NavigationActionLeftOut(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) {

    /**
     * Returns the descriptor for kind 2 and the alias map for every other kind; the result is
     * typed Any?, so a caller must cast it back.
     */
    private fun leftOutKinds(): Any? = when (kind) {
        2 -> {
            val values = (first as EnumSerializer<*>).values
            val name = second as String
            // The descriptor is sized to the number of constants before any element is added.
            val descriptor: PluginGeneratedSerialDescriptor = EnumDescriptor(name, values.size)
            // Elements follow the constants' declaration order, so element i names constant i, and
            // none is marked optional.
            for (entry in values) {
                descriptor.addElement(entry.name, false)
            }
            descriptor
        }

        else -> {
            // Example: an element at index 2 annotated with JsonNames("a", "b") adds the entries a
            // to 2 and b to 2.
            val desc = first as SerialDescriptor
            val json = second as Json
            // A LinkedHashMap keeps the aliases in the order they are met, element by element.
            val map: MutableMap<String, Int> = LinkedHashMap()
            desc.namingStrategy(json)
            val count = desc.elementsCount
            for (index in 0 until count) {
                val annotations = desc.getElementAnnotations(index)
                val matching = ArrayList<Any?>()
                for (annotation in annotations) {
                    if (annotation is JsonNames) {
                        matching.add(annotation)
                    }
                }
                // Aliases are used only when an element has exactly one JsonNames
                // annotation; zero or several are ignored.
                val alternativeNames = (if (matching.size == 1) matching[0] else null) as JsonNames?
                alternativeNames?.names?.forEach { alias ->
                    val entityName = if (desc.kind == SerialKind.ENUM) "enum value" else "property"
                    // Example: if elements 0 and 3 both list "x", the second insert throws, naming
                    // elements 3 and 0. An alias repeated inside one annotation also throws.
                    if (map.containsKey(alias)) {
                        throw JsonException(
                            "The suggested name '$alias' for $entityName ${desc.getElementName(index)} " +
                                    "is already one of the names for $entityName " +
                                    "${desc.getElementName((map.getValue(alias) as Number).toInt())} " +
                                    "in $desc"
                        )
                    }
                    // No earlier entry is overwritten here, since a clash has already thrown.
                    map[alias] = index
                }
            }
            // A descriptor with no elements or no aliases yields emptyMap rather than the empty
            // LinkedHashMap.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }
    }
}
