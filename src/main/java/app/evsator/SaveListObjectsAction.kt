/*
 * Provides a suspend action that, when invoked, encodes each answer through AppUtils.encodeToJson
 * with the given serializer and saves the result to the given cache store under the answer's key.
 */
package app.evsator

import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import kotlinx.serialization.KSerializer

class SaveListObjectsAction(private val answers: List<Any>,
                            private val serializer: KSerializer<Any>,
                            private val store: ImageCacheType) : suspend () -> Unit {

    /** The feed loader's form, run in the background; [continuation] is unused. */
    @Suppress("UNCHECKED_CAST")
    constructor(answers: List<Any?>, serializer: KSerializer<*>, store: ImageCacheType, continuation: Any?) :
        this(answers as List<Any>, serializer as KSerializer<Any>, store)

    override suspend fun invoke() = saveAll()

    fun saveAll() {
        // Each answer must be a BaseListObject, or the cast throws and stops the loop; a null
        // encoding result skips that answer.
        answers.forEach { answer ->
            val key = (answer as BaseListObject).key()
            val json = AppUtils.encodeToJson(serializer, answer)
            if (json != null) {
                CacheManager.saveEntry(store, json, key)
            }
        }
    }

}
