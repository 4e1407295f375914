package app.evsator

import app.billing.AppUtils

/**
 * A game read from a "/games/wordsman" answer: "word", "word_id" and "variants" (the words to find), as
 * ContinuationDispatcher kind 11 (now in ContinuationDispatcherLeftOut.kt) read them; [options] is the game
 * the answer is loaded for.
 */
internal fun SourceWordEntry(json: org.json.JSONObject, options: WordsmanGameType) = SourceWordEntry(
    json.optString("word"),
    json.optInt("word_id"),
    (AppUtils.decodeFromJson(
        json.optJSONArray("variants")?.toString() ?: "[]",
        kotlinx.serialization.builtins.ListSerializer(WordLessonItem.Companion.serializer() as kotlinx.serialization.KSerializer<WordLessonItem>)
    ) as List<WordLessonItem>?) ?: emptyList<WordLessonItem>(),
    options
)
