/*
 * Converts TestResult to and from four optional keys. The description field travels under the
 * "type" key, and report goes through ProgressSerializer7. serialize writes a field only when
 * defaults are requested or it differs from null or 0. deserialize fills a fresh TestResult and
 * loops on a flag until the decoder reports the end, so absent keys keep the TestResult defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for TestResult, a finished test's answer (TestResultCompanion; TestsApiManager decodes it). Keys: the
 * model's field names in their declared order (decision D1), but for description, the test's slug, read as "type"
 * (the member the first commit's TestWorkFragment reads); report is a ReportData (ProgressSerializer7). Serial
 * name after the serializer (pick).
 */
object TestResultSerializer : GeneratedSerializer<TestResult> {
    /**
     * The element order fixes indices 0 to 3: type, report, total and code.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TestResult", this, 4).apply {
        addElement("type", true)
        addElement("report", true)
        addElement("total", true)
        addElement("code", true)
    }

    /**
     * Each entry matches the descriptor index: a nullable String, a nullable report, an Int and a
     * nullable String.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer.nullable, ProgressSerializer7.nullable, IntSerializer, StringSerializer.nullable)

    override fun serialize(encoder: Encoder, value: TestResult) {
        val output = encoder.beginStructure(descriptor)
        // Index 0 carries description, so a value of "x" comes out as "type": "x".
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.description != null) output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.description)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.report != null) output.encodeNullableSerializableElement(descriptor, 1, ProgressSerializer7, value.report)
        // A total of 0 is omitted unless the format encodes defaults.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.total != 0) output.encodeIntElement(descriptor, 2, value.total)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.code != null) output.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.code)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TestResult {
        val input = decoder.beginStructure(descriptor)
        val result = TestResult()
        var reading = true
        // The reading flag is cleared by -1, which ends the loop after the current pass.
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                // The existing value is passed as the previous one, so a repeated key keeps the
                // last value read.
                0 -> result.description = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, result.description)
                1 -> result.report = input.decodeNullableSerializableElement(descriptor, 1, ProgressSerializer7, result.report)
                2 -> result.total = input.decodeIntElement(descriptor, 2)
                3 -> result.code = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, result.code)
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure is called only after every key has been consumed.
        input.endStructure(descriptor)
        return result
    }
}
