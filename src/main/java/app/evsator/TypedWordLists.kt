/*
 * Holds, for the Skill given at construction, mutable lists of words, translations, examples, tags
 * and notes, each starting empty.
 */
package app.evsator

class TypedWordLists(public val type: Skill) {
    var words: List<Word> = listOf()
    var translations: List<Word.TypTranslation> = listOf()
    var examples: List<Example> = listOf()
    var tags: List<Tag> = listOf()
    var notes: List<Note> = listOf()
}
