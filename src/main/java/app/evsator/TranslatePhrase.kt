/*
 * Holds one phrase to translate, its answer options and the user's answer, and checks that answer.
 * Checking first looks for an option equal to the answer when letters are kept and case is
 * ignored. Only if none matches does it mark the user's words against every option, position by
 * position, and return the closest option with those marks as a WrongUserAnswer2.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.LazyThreadSafetyMode

@Serializable
public class TranslatePhrase {

    public var id: Int = 0
    public var phrase: String = ""
    public var options: List<String> = listOf()
    /**
     * Must be assigned before findMatchingOption or checkAnswer runs, or the lateinit access
     * throws.
     */
    lateinit var preparedOption: List<String>
    /** The name PhraseViewItem reads for preparedOption. */
    val preparedOptions: List<String> get() = preparedOption
    public var level: Int = 0
    public var translation: String = ""
    public var userAnswer: String = ""
    var hint: String = ""
    /** The words the translation should use, listed on the work screen. */
    var hints: List<String> = listOf()
    public var position: Int = 0

    /**
     * Both sides pass through AppUtils.keepLetters and lowercase before comparing. The first
     * option in preparedOption order that matches is returned, and null means no option matches.
     */
    fun findMatchingOption(): String? {
        val option = AppUtils.keepLetters(userAnswer).lowercase()
        for (str in preparedOption) {
            if (option == AppUtils.keepLetters(str).lowercase()) {
                return str
            }
        }
        return null
    }

    /**
     * Returns null when an option matches, and also when preparedOption is empty, because no
     * marked list is then built.
     */
    fun checkAnswer(): WrongUserAnswer2? {
        if (findMatchingOption() == null) {
            val wrongUserAnswer2s: MutableList<List<Pair<String, Boolean>>> = mutableListOf()
            val usersParts = AppUtils.splitString(userAnswer.replace("  ", " "), " ")
            val usersPartsCleared: MutableList<String> = mutableListOf()
            usersParts.forEach {
                val usersPart = AppUtils.keepLetters(it).lowercase()
                usersPartsCleared.addAll(listOf(usersPart))
            }
            preparedOption.forEach {
                val parts = AppUtils.splitString(it, " ")
                val cleanedParts = mutableListOf<String>()
                parts.forEach {
                    val part = AppUtils.keepLetters(it).lowercase()
                    cleanedParts.addAll(listOf(part))
                }
                val correctParts = cleanedParts.toList()
                // Each word of the answer, marked whether it equals the option's word at the same position
                val markedParts = usersPartsCleared.mapIndexed { index, str ->
                    val userPart = usersParts.getOrNull(index) ?: str
                    val correctPart = correctParts.getOrNull(index)
                    val matches = str == correctPart
                    Pair(userPart, matches)
                }
                wrongUserAnswer2s.add(markedParts)
            }
            // Picks the list with the most true marks; on a tie, maxByOrNull keeps the first,
            // which belongs to the earlier option.
            val bestMatchNumber = wrongUserAnswer2s.maxByOrNull { list ->
                list.filter { it.second }.size
            }
            // The lists were added in preparedOption order, so the list's position also gives its
            // option. indexOf returns the first equal list, so two options producing equal marks
            // resolve to the earlier one.
            val bestMatch = preparedOption.getOrNull(wrongUserAnswer2s.indexOf(bestMatchNumber))
            if (bestMatchNumber != null)
                return WrongUserAnswer2(bestMatchNumber, bestMatch)
        }
        return null
    }

    companion object {
        // Serializers of the list properties, by element index
        val lazySerializers: Array<Lazy<KSerializer<*>>?> = arrayOfNulls(9)
        init {
            lazySerializers[2] = lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) }
            lazySerializers[3] = lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) }
        }
    }
}
