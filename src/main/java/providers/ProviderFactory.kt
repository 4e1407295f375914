/*
 * Produces a value chosen by the integer index fixed at construction, each time the instance is
 * invoked. Indexes 5, 11 and 24 give serializers for an enum, a linked map of strings to nullable
 * strings, and a string list. Index 12 yields Unit, and any other index throws
 * IllegalArgumentException naming the index.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package providers

import app.billing.SpeechRecognizerHolder
import app.serializer.SimplifiedPaymentStatus
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.builtins.nullable

class ProviderFactory(@JvmField val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            5 -> createSimpleEnumSerializer("com.yandex.pay.data.network.pay.models.redirect.SimplifiedPaymentStatus", SimplifiedPaymentStatus.values())
            11 -> LinkedHashMapSerializer(StringSerializer, StringSerializer.nullable)
            12 -> {
                // The property is read only for its effect on access; its value is discarded and
                // Unit is returned instead.
                SpeechRecognizerHolder.recognizer
                Unit
            }
            24 -> ArrayListSerializer(StringSerializer)
            else -> throw IllegalArgumentException("index $index")
        }
    }
}
