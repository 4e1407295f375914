/*
 * Converts a JSON response with "meta" and "data" members into a TriggersResponse, acting as a
 * Gson deserializer. The meta member is parsed by a separate Gson instance. Each object in the
 * data array becomes a Trigger only if it has an id and a "value" object holding both sdk_page and
 * comparison; other entries are dropped without error. A missing meta or data member throws
 * JsonParseException. Any exception raised while parsing is turned into a fresh response whose
 * meta carries status 503 and the exception text.
 */
package io.jaldafen.android.lib.network.deserializers

import com.google.gson.Gson
import io.jaldafen.android.lib.network.responses.base.Meta
import io.jaldafen.android.lib.network.responses.triggers.Trigger
import io.jaldafen.android.lib.network.responses.triggers.TriggersResponse
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.ArrayList

class GetTriggersDeserializer : JsonDeserializer<TriggersResponse> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TriggersResponse {


        val triggersResponse = TriggersResponse()

        if(!json.asJsonObject.has("meta") || !json.asJsonObject.has("data")) {
            throw JsonParseException("meta is null or dataJsonElement is null")
        }

        val metaJsonElement = json.asJsonObject.get("meta")
        val dataJsonElement = json.asJsonObject.get("data")

        if (metaJsonElement == null || dataJsonElement == null) {
            throw JsonParseException("(metaJsonElement == null) = ${metaJsonElement == null}; (dataJsonElement == null) = ${dataJsonElement == null}")
        }

        try {

            // Meta field
            val meta = Gson().fromJson(metaJsonElement, Meta::class.java)
            triggersResponse.meta = meta

            // Data field
            if (dataJsonElement is JsonArray) {

                val triggerList: ArrayList<Trigger> = arrayListOf()

                for (dataListElement in dataJsonElement) {

                    if (dataListElement is JsonObject) {

                        // asString or asInt on a nested object or array throws, which fails the
                        // whole response through the catch below.
                        val id = if (dataListElement.has("id")) dataListElement["id"].asString else null
                        val kindInt = if (dataListElement.has("kind")) dataListElement["kind"].asInt else null

                        val valueJsonElement = if(dataListElement.has("value")) dataListElement["value"] else null
                        // A value that is a string, number or JSON null is not a JsonObject, so
                        // the entry is skipped.
                        val value = if(valueJsonElement is JsonObject) dataListElement["value"].asJsonObject else null

                        if(value != null) {

                            val sdkPage = if (value.has("sdk_page")) value["sdk_page"].asString else null
                            val comparison = if (value.has("comparison")) value["comparison"].asString else null

                            if(id != null && sdkPage != null && comparison != null) {

                                val trigger = Trigger()

                                trigger.id = id
                                // A missing kind becomes -1; for example
                                // {"id":"a","value":{"sdk_page":"p","comparison":"eq"}} yields a
                                // trigger with kind -1.
                                trigger.kind = kindInt ?: -1
                                trigger.url = sdkPage
                                trigger.comparison = comparison

                                triggerList.add(trigger)

                            }

                        }

                    }

                }

                triggersResponse.setData(triggerList)
            }

        } catch (e: Exception) {

            // Triggers gathered before the failure are discarded, because a new response is built
            // instead of reusing triggersResponse.
            val errorMessage = e.toString()

            val errResponse = TriggersResponse()
            val meta = Meta()
            meta.status = 503
            meta.error = errorMessage
            errResponse.setMeta(meta)

            return errResponse
        }

        return triggersResponse
    }
}
