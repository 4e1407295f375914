package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * A translation task with its preview's fields (the slug "id", name, title, progress, phrasesCount, ...):
 * TranslateExercise's generated serializer holds only the fields the class declares, as TranslatePreview
 * is read by its own hand-written serializer. Both read the same JSON object, and the task is written as
 * the two objects merged (it is loaded and cached as JSON only).
 */
object TranslateExerciseJsonSerializer : KSerializer<TranslateExercise> {
    override val descriptor: SerialDescriptor = TranslateExercise.serializer().descriptor

    override fun deserialize(decoder: Decoder): TranslateExercise {
        val json = (decoder as JsonDecoder).json
        val obj = decoder.decodeJsonElement().jsonObject
        val exercise = json.decodeFromJsonElement(TranslateExercise.serializer(), obj)
        val preview = json.decodeFromJsonElement(TranslatePreviewSerializer, obj)
        exercise.isFree = preview.isFree
        exercise.title = preview.title
        exercise.text = preview.text
        exercise.language = preview.language
        exercise.thumbnailUrl = preview.thumbnailUrl
        exercise.translated = preview.translated
        exercise.position = preview.position
        exercise.progress = preview.progress
        exercise.pageCount = preview.pageCount
        exercise.wordCount = preview.wordCount
        return exercise
    }

    override fun serialize(encoder: Encoder, value: TranslateExercise) {
        val json = (encoder as JsonEncoder).json
        val preview = json.encodeToJsonElement(TranslatePreviewSerializer, value).jsonObject
        val own = json.encodeToJsonElement(TranslateExercise.serializer(), value).jsonObject
        encoder.encodeJsonElement(JsonObject(preview + own))
    }
}
