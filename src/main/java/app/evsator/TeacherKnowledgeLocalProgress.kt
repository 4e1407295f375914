/*
 * Tracks the answers recorded for one knowledge item. putAnswer wraps any ContentMarker answer in
 * a new CourseProgress, puts it in the field that matches its concrete type, and inserts it or
 * replaces an existing entry with the same sortOrder and priority. countCorrect counts entries
 * whose active flag is true. LocalProgressSerializer handles persistence, and the seen constructor
 * refills answers from a decoded list.
 */
package app.evsator

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import app.EvsaTor.lazySer

@Serializable(with = LocalProgressSerializer::class)
data class TeacherKnowledgeLocalProgress(
    val knowledgeId: Int) {

    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    constructor(seen: Int, knowledgeId: Int, errors: List<Any>?) : this(knowledgeId) {
        errors?.let { answers.addAll(it as List<CourseProgress>) }
    }

    companion object {
        val serializers = arrayOf(lazySer { Int.serializer() }, lazySer { ListSerializer(ErrorInfoSerializer2) })
    }

    val answers:MutableList<@Serializable(with = ErrorInfoSerializer2::class) CourseProgress> = mutableListOf()

    fun putAnswer(active:Boolean,level:Int?,sortOrder:Int?, priority:Int?, answer:ContentMarker){
        val item = CourseProgress()
        item.active = active
        item.level = level
        item.sortOrder = sortOrder
        item.priority = priority
        // An answer of a type not listed here leaves every answer field of item unset, yet the
        // item is still stored.
        when (answer) {
            is SelectAnswer -> item.header = answer
            is InputAnswer -> item.settings = answer
            is PuzzlesAnswer -> item.details = answer
            is SelectTextAnswer -> item.progress = answer
            is SelectSoundAnswer -> item.schedule = answer
            is PhrasesLinkAnswer -> item.goals = answer
            is PhraseImgLinkAnswer -> item.rewards = answer
            is ListeningAnswer -> item.statistics = answer
            is SelectSoundImgAnswer -> item.reminders = answer
            is SelectImgSoundAnswer -> item.extras = answer
        }
        // == on the nullable keys means null matches null. For example, an entry with sortOrder 3
        // and priority null is replaced by a later call with the same two values, and it keeps its
        // position in the list.
        val elementId = answers.indexOfFirst { (it.sortOrder==sortOrder) && (it.priority==priority) }
        if (elementId == -1) {
            answers.add(item)
        } else {
            answers[elementId] = item
        }
    }

    fun countCorrect():Int{
        var res = 0
        answers.forEach {
            // Only true adds one; false and every other value add zero.
            when (it.active) {
                false -> res+=0
                true -> res+=1
                else -> res+=0
            } }
        return res
    }
}
