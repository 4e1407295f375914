/*
 * Gson deserializer that turns an error body into ErrorResponse by parsing only its meta field,
 * using a fresh Gson instance, and never throws.
 */
package io.jaldafen.android.data.network

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ErrorDeserializer : JsonDeserializer<ErrorResponse> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ErrorResponse? {
        return try {
            val jsonObject = json.asJsonObject
            // If meta is absent, get returns null and fromJson yields null.
            Gson().fromJson(jsonObject.get("meta"), ErrorResponse::class.java)
        } catch (ex: IllegalStateException){
            ErrorResponse().also {
                it.error = ex.toString()
                it.status = 400
            }
        } catch (ex: Exception){
            ErrorResponse().also {
                it.error = ex.toString()
                it.status = 400
            }
        }
    }

}
