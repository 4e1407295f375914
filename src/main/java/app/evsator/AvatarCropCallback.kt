/*
 * Handles a StringState response. When the response reports success and its JSON object body holds
 * an "image_url" string, the callback posts a crop request for that image. The crop box runs from
 * (0,0) to the stored x2, y2 corner.
 */
package app.evsator

import app.api.ApiClient
import app.billing.AppUtils
import app.billing.StringState
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class AvatarCropCallback(val x2: Int, val y2: Int) : (StringState) -> Unit {
    override fun invoke(response: StringState) {
        // A failed response, a body that is not a JSON object, or a missing or JSON-null image_url
        // ends here and sends nothing.
        if (response.value) {
            val root = AppUtils.parseJsonObject(response.body)
            val jsonObj = root as? JsonObject
            val imageUrl = jsonObj?.get("image_url")?.let {
                it.jsonPrimitive.contentOrNull
            }
            if (imageUrl != null) {
                // The box always starts at the top-left corner; for example, x2=200 and y2=150
                // send a box 200 wide and 150 high.
                val cropParams = JsonObject(
                    mapOf(
                        "image_url" to JsonPrimitive(imageUrl),
                        "x1" to JsonPrimitive(0),
                        "y1" to JsonPrimitive(0),
                        "x2" to JsonPrimitive(x2),
                        "y2" to JsonPrimitive(y2)
                    )
                )
                // The crop object goes out encoded as a JSON string, and the reply is handed to
                // MappingFunction(19).
                ApiClient(7).postJsonDefault(
                    "/users/profile/avatar/crop",
                    AppUtils.json.encodeToString(JsonObject.serializer(), cropParams),
                    MappingFunction(19)
                )
            }
        }
    }
}
