package app.evsator

import app.billing.AppUtils

internal class SourceWordEntry(
    val sourceWord: String,
    val rank: Int,
    val candidates: List<WordLessonItem>,
    val options: WordsmanGameType,
) {
    val results = ArrayList<WordLessonItem>()

    /**
     * A game read from a "/games/wordsman" answer: "word", "word_id" and "variants" (the words to find), as
     * ContinuationDispatcher kind 11 (now in ContinuationDispatcherLeftOut.kt) read them; [options] is the game
     * the answer is loaded for.
     */
    constructor(json: org.json.JSONObject, options: WordsmanGameType) : this(
        json.optString("word"),
        json.optInt("word_id"),
        (AppUtils.decodeFromJson(
            json.optJSONArray("variants")?.toString() ?: "[]",
            kotlinx.serialization.builtins.ListSerializer(WordLessonItem.Companion.serializer() as kotlinx.serialization.KSerializer<WordLessonItem>)
        ) as List<WordLessonItem>?) ?: emptyList(),
        options
    )
    /**
     * Fixed at 180 for every entry, not set by the constructor.
     */
    val limit = 180
}
