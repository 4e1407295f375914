package app.evsator

import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import kotlinx.serialization.KSerializer

class SaveListObjectsAction(private val answers: List<Any>,
                            private val serializer: KSerializer<Any>,
                            private val store: ImageCacheType) {

    /**
     * Each answer must be a BaseListObject or the cast throws, leaving earlier ones saved; a null
     * encoding is skipped.
     */
    fun saveAll() {
        answers.forEach { answer ->
            val key = (answer as BaseListObject).key()
            val json = AppUtils.encodeToJson(serializer, answer)
            if (json != null) {
                CacheManager.saveEntry(store, json, key)
            }
        }
    }

}
