package app.evsator

import kotlinx.serialization.KSerializer

/** [DictionaryWord]'s serializer under the name the Java serializer tables use. */
object DictionaryWordSerializer : KSerializer<DictionaryWord> by DictionaryWord.serializer()
