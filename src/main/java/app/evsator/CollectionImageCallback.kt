/*
 * Handles the reply to a request that creates a collection. On a true response whose body holds an
 * integer "id", it builds a DictionaryCollectionPreview from the captured fields and queues it in
 * the repository's pending phrases or words. It then notifies stateLock observers and passes the
 * preview to onSuccess. Any other response ends in onFailure.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.api.ApiClient
import app.billing.AppUtils
import app.billing.StringState
import network.RequestParams
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

class CollectionImageCallback(
    private val title: String,
    private val isPhrase: Boolean,
    private val image: String?,
    private val order: Int,
    private val apiManager: DictionaryRepository,
    private val onSuccess: (DictionaryCollectionPreview) -> Unit,
    private val onFailure: () -> Unit,
) : (StringState) -> Unit {
    override fun invoke(response: StringState) {
        if (response.value) {
            val json = (AppUtils.parseJsonObject(response.body) as? JsonObject)
            // An id that is not an integer, or is outside Int range, reads as null and leads to
            // onFailure.
            val id = json?.get("id")?.jsonPrimitive?.intOrNull
            if (id != null) {
                val collection = DictionaryCollectionPreview()
                collection.id = id
                // This holds the same id as a decimal string, so 42 gives "42".
                collection.inDictionaryId = id.toString()
                collection.titleRu = title
                collection.type = if (isPhrase) CollectionType.PHRASES else CollectionType.WORDS
                collection.image = image
                // The order is stored in count.
                collection.count = order
                (if (isPhrase) apiManager.pendingPhrases else apiManager.pendingWords)?.add(collection)
                // If the pending list is null, the preview is not stored, but observers and
                // onSuccess still run.
                apiManager.stateLock.notifyObservers()
                onSuccess(collection)
                // The image is set by a separate request after onSuccess, so the caller gets the
                // preview without waiting for it.
                val params = RequestParams(1)
                params.put("collectionId", id.toString())
                params.put("image", image)
                ApiClient(7).putJson(
                    "/words/collections/user/set-image",
                    params,
                    "",
                    MappingFunction(25)
                )
            } else onFailure()
        } else onFailure()
    }
}
