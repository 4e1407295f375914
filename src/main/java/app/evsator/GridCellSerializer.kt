/*
 * Lets a list of opened cells be read from JSON holding either an array or an object keyed by cell
 * position. transformDeserialize rewrites the object form into an array of row, col and letter
 * objects, which the wrapped list serializer then decodes element by element.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * GridCellSerializer -- JSON transformer for grid cells.
 * Converts map-style cell data '{ "0_0": "D", "0_1": "O" }' to
 * a list '[{"row":0,"col":0,"letter":"D"},{"row":0,"col":1,"letter":"O"}]'.
 */
class GridCellSerializer(
    tSerializer: KSerializer<List<ProgressRecord>>
) : JsonTransformingSerializer<List<ProgressRecord>>(tSerializer) {

    override fun transformDeserialize(element: JsonElement): JsonElement {
        // An array is already in list form and passes through untouched, so only the object form
        // is rewritten.
        if (element is JsonArray) return element
        val entries = mutableListOf<JsonObject>()
        // Anything that is neither an array nor an object, such as a JSON null or a string,
        // decodes to an empty list.
        val obj = element as? JsonObject ?: return JsonArray(entries)
        for (key in obj.keys) {
            val letter = obj[key] ?: continue
            var row = 0; var col = 0
            val parts = AppUtils.splitString(key, "_")
            // Row and col stay 0 unless the key splits into exactly two parts; a key like "3_5"
            // gives row 3 and col 5, and a part that is not an integer makes toInt throw.
            if (parts.size == 2) { row = parts[0].toInt(); col = parts[1].toInt() }
            // The value under the key becomes the letter unchanged, whatever JSON type it is.
            entries += JsonObject(mapOf(
                "row" to JsonPrimitive(row),
                "col" to JsonPrimitive(col),
                "letter" to letter
            ))
        }
        return JsonArray(entries)
    }

    companion object {
        val default: GridCellSerializer = GridCellSerializer(ListSerializer(OpenedCharSerializer))
    }

    /** Crossword.cells' serializer: the opened letters in either form. */
    object Cells : KSerializer<List<ProgressRecord>> by default
}
