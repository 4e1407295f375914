package app.evsator

/** The word of a duel question (status) with its answer options (items); DuelActiveGame.Question.Question. */
class ResponseBody2 {
    var status: String? = null
    var items: List<Answer>? = null

    /** Number of the option marked right, or null when none is. */
    fun findCorrectId(): Int? = items?.firstOrNull { it.correct }?.id

    companion object {
        /** Entry 1 serializes items. */
        @JvmField
        val childSerializers: Array<Lazy<Any?>> = arrayOf(
            lazyOf(null),
            lazy(LazyThreadSafetyMode.PUBLICATION, LazyFactory(7))
        )
    }
}
