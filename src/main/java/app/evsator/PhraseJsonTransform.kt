/*
 * Rewrites a JSON array before it is decoded as a list of ScoreWeights, so entries written as bare
 * strings become full ScoreWeights objects. INSTANCE wraps the plain list serializer with this
 * step, and other elements or non-array input pass through unchanged.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import app.billing.AppUtils

class PhraseJsonTransform(codec: KSerializer<List<ScoreWeights>>) : JsonTransformingSerializer<List<ScoreWeights>>(codec) {
    // Plain string entries are turned into objects whose tags are the space-separated words
    override fun transformDeserialize(raw: JsonElement): JsonElement = (raw as? JsonArray)?.let { arr ->
        val items = arr.flatMap { el ->
            (el as? JsonPrimitive)?.takeIf { it.isString }?.let {
                val score = ScoreWeights()
                score.tags = AppUtils.splitString(it.content, " ").map { s -> Token(s) }
                val encoded = AppUtils.encodeToJson(ScoreWeights.Companion.serializer(), score)!!
                // If the encoded text does not parse back into an object, the string entry is
                // dropped rather than kept.
                AppUtils.parseJsonObject(encoded)?.let { j -> listOf(j) } ?: emptyList()
            } ?: listOf(el)
        }
        JsonArray(items)
    } ?: raw

    companion object {
        val INSTANCE =
            PhraseJsonTransform(ListSerializer(ScoreWeights.Companion.serializer() as KSerializer<ScoreWeights>))
    }
}
