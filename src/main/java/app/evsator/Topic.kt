package app.evsator

import kotlinx.serialization.builtins.ListSerializer

/**
 * One word of a phrase puzzle, serialized by PuzzleSerializer2 as
 * "app.EvsaTor.Exercise.Subtitle.Puzzle": version is the word's place, title the word as shown,
 * description the word checked against, sections the choices (the first one correct).
 */
class Topic() {
    var version: Int = 0
    var title: String = ""
    var description: String = ""
    var sections: List<MixedWord>? = null

    /** Used by the serializer, which sets every field afterwards. */
    constructor(seenFields: Int) : this()

    companion object {
        /** Entry 3 (sections) is built on first use. */
        @JvmField
        val childSerializers: Array<Lazy<Any?>?> = arrayOf(
            null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(MixedWordSerializer) }
        )
    }
}
