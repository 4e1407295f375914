/*
 * Converts a TimedText to and from a structured format with three non-null members: two strings
 * that default to "" and a Long that defaults to 0. deserialize collects whatever keys the decoder
 * reports into locals, then fills a new TimedText and puts the default in for any key that never
 * appeared. serialize writes each property unless it equals its default and defaults are not being
 * encoded. CloudResponseRedirectSerializer uses it for the nested "params" object.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for TimedText. The keys "PaReq", "MD" and "TermUrl" differ from the property names
 * paReq, md and termUrl.
 */
object CloudResponseParamsSerializer : GeneratedSerializer<TimedText> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.CloudResponse.Data.Redirect.Params", this, 3).apply {
            addElement("PaReq", true)
            addElement("MD", true)
            addElement("TermUrl", true)
        }

    override fun deserialize(decoder: Decoder): TimedText {
        val serialDesc = descriptor
        val result: TimedText
        val input = decoder.beginStructure(serialDesc)
        // These starting values are never copied out on their own. When a key is absent, its bit
        // stays clear and the default is set again below.
        var paReq = ""
        var md = 0L
        var termUrl = ""
        var loopData = true
        var catchData = 0
        while (loopData) {
            val index = input.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> loopData = false
                0 -> {
                    // PaReq and TermUrl are read as non-null strings, so a null for either fails
                    // the decode instead of giving "".
                    paReq = input.decodeStringElement(serialDesc,0)
                    catchData = catchData or (1 shl 0)
                }
                1 -> {
                    // MD is read as a Long, so it must be numeric and within Long range, or the
                    // decode fails.
                    md = input.decodeLongElement(serialDesc,1)
                    catchData = catchData or (1 shl 1)
                }
                2 -> {
                    termUrl = input.decodeStringElement(serialDesc,2)
                    catchData = catchData or (1 shl 2)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        // TimedText is created empty and set field by field, which needs a no-argument constructor
        // and mutable paReq, md and termUrl.
        result = TimedText()
        if((catchData and (1 shl 0)) == 0)
            result.paReq =""
        else result.paReq =paReq
        // A missing "MD" gives 0L, which cannot be told apart from an explicit 0.
        if((catchData and (1 shl 1)) == 0)
            result.md =0L
        else result.md =md
        if((catchData and (1 shl 2)) == 0)
            result.termUrl =""
        else result.termUrl =termUrl

        return result
    }

    /**
     * Long.serializer() here must match decodeLongElement above.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Long.serializer(),
        String.serializer()
    )

    override fun serialize(encoder: Encoder, value: TimedText) {
        val termUrl = value.termUrl
        val md = value.md
        val paReq = value.paReq
        val output = encoder.beginStructure(descriptor)
        // With defaults off, a value with paReq "abc", md 0 and termUrl "" is written as just the
        // "PaReq" key, and reading it back gives the same three values.
        if(output.shouldEncodeElementDefault(descriptor, 0)||paReq!="")output.encodeStringElement(descriptor,0,paReq)
        // An md of 0 is omitted unless defaults are encoded.
        if(output.shouldEncodeElementDefault(descriptor, 1)||md!=0L)output.encodeLongElement(descriptor,1,md)
        if(output.shouldEncodeElementDefault(descriptor, 2)||termUrl!="")output.encodeStringElement(descriptor,2,termUrl)
        output.endStructure(descriptor)
    }
}
