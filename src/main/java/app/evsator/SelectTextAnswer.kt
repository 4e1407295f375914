/*
 * Holds one select-text answer: correct and wrong lists of string and nullable-boolean pairs plus
 * an optional translation. SelectTextAnswerSerializer writes it and rebuilds it through the seen
 * constructor.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable(with = SelectTextAnswerSerializer::class)
data class SelectTextAnswer(
    val correctAnswer: List<Pair<String, Boolean?>>,
    val correctTranslate: String?,
    val wrongAnswer: List<Pair<String, Boolean?>>?
): ContentMarker {
    /**
     * Builds an answer with correctTranslate left null.
     */
    constructor(correctAnswer:List<Pair<String, Boolean?>>, wrongAnswer: List<Pair<String, Boolean?>>?) : this(correctAnswer,null,wrongAnswer)

    // Deserialization constructor: fields whose bit is missing in [seen] get their default value
    constructor(seen: Int, correctTranslate: String?, correctAnswer: List<Pair<String, Boolean?>>?, wrongAnswer: List<Pair<String, Boolean?>>?) : this(
        if (seen and 1 == 0) emptyList() else correctAnswer!!,
        if (seen and 2 == 0) null else correctTranslate,
        if (seen and 4 == 0) null else wrongAnswer
    )

    /**
     * Index 1 is null because correctTranslate is a plain String that the serializer handles with
     * String.serializer(), so only entries 0 and 2 may be dereferenced with !!.
     */
    companion object {
        @JvmField
        val serializers: Array<Lazy<KSerializer<List<Pair<String, Boolean?>>>>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(PairSerializer(String.serializer(), Boolean.serializer().nullable)) },
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(PairSerializer(String.serializer(), Boolean.serializer().nullable)) }
        )
    }
}
