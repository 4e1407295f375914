/*
 * Gson deserializer that turns a popup message into PopUpMessage, keeping the raw JSON for storage
 * along with parsed block rows, expiration time and background color. It returns null when the
 * input is null or has no blocks field.
 */
package io.jaldafen.android.data.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import io.jaldafen.android.data.network.wss_responses.BlockPopUpNet
import io.jaldafen.android.data.network.wss_responses.PopUpMessage
import io.jaldafen.android.data.network.wss_responses.Row
import java.lang.reflect.Type

class PopUpDeserializer : JsonDeserializer<PopUpMessage?> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PopUpMessage? {

        val message = json?.asJsonObject
        if (message != null) {
            if (message.has("blocks")) {
                val blockRows = message.get("blocks").asJsonArray
                // Each element of blocks is itself an array whose first item holds the row's
                // blocks; for example, blocks
                // [[[{"type":"image","params":{"backgroundImage":"a.png"}}]]] becomes one Row
                // holding BlockPopUpNet("image", "a.png").
                val listRowsParsed = blockRows.map {
                    // each row keeps its blocks in a nested array at index 0
                    val rowBlocks = it.asJsonArray[0].asJsonArray

                    Row(rowBlocks.map {
                        // A missing type becomes an empty string rather than an error.
                        val type = if (it.asJsonObject.has("type")) it.asJsonObject["type"].asString else ""
                        val params = it.asJsonObject?.let {
                            when {
                                it.has("params") -> it["params"].asJsonObject
                                else -> null
                            }
                        }
                        // With no params, or no backgroundImage inside them, the image is an empty
                        // string.
                        val image = if (params?.has("backgroundImage") == true) params["backgroundImage"].asString else ""
                        BlockPopUpNet(type, image)
                    })
                }

                // A missing or JSON-null expiration_time stays 0, and a missing params or
                // backgroundColor leaves the color empty.
                var expirationTimeParsed: Long = 0
                var backgroundColor = ""
                if (message.has("expiration_time")) {
                    val expiration = message["expiration_time"]
                    if (expiration !is JsonNull) {
                        expirationTimeParsed = expiration.asLong
                    }
                }
                if (message.has("params")) {
                    val params = message["params"].asJsonObject
                    if (params.has("backgroundColor")) {
                        backgroundColor = params["backgroundColor"].asString
                    }
                }
                // A missing id makes message["id"] null, so asString throws here; jsonForStoring
                // is the whole original message, not only the parsed parts.
                return PopUpMessage(
                    id = message["id"].asString,
                    jsonForStoring = json.toString(),
                    rows = listRowsParsed,
                    expirationTime = expirationTimeParsed,
                    backgroundColor = backgroundColor,
                )
            }
        }
        return null
    }

}
