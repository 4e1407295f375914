/*
 * Holds one subtitle phrase (text, translation, audio, word groups) and is serialized through
 * SubtitleSerializer2. parseWords turns the marked-up text into WordLesson entries with help from
 * TemplateParser. buildWordGroups turns those entries into numbered Topic items, and joinWords and
 * hasChoices are built on buildWordGroups. Each of these calls parses text again from scratch, and
 * none of them caches a result.
 */
package app.evsator

import app.billing.AppUtils
import app.billing.TemplateParser
import app.billing.WordLesson
import kotlinx.serialization.Serializable

@Serializable(with = SubtitleSerializer2::class)
class Phrase2 {
    @JvmField var id: Int = 0
    var text: String = ""
    var translation: String = ""
    var index: Int = 0
    var audioUrl: String? = null
    var wordGroups: List<Word2>? = null
    var lessonId: String = ""
    var sortOrder: Int = 0

    /**
     * When audioUrl is null, builds a path from getServerTime(), lessonId and index; for example,
     * lessonId "L1" with index 3 ends in "/static/phrases_robot/mp3/L1_3.mp3".
     */
    val audioUrlOrDefault: String
        get() = audioUrl ?: ("${ServerClock.instance.serverInfo.getServerTime()}/static/phrases_robot/mp3/${lessonId}_$index.mp3")

    /**
     * The work runs in four stages: each <expr>…</expr> span is cleaned and kept aside, each span
     * is swapped for a marker, the remaining body goes through extractTags, and the kept spans are
     * restored before parseExpressions runs.
     */
    fun parseWords(): ArrayList<WordLesson> {
        val localeBase = TemplateParser.BASE_INDEX
        val expressionRegex = Regex("<expr(.*?)</expr>")
        val positions = mutableListOf<kotlin.ranges.IntRange>()
        val literals = mutableListOf<String>()
        val errors = mutableListOf<Triple<String, List<String>, String?>>()
        // Square brackets are dropped before matching, so every stored range refers to this
        // bracket-free string.
        var working = (text as String).replace("[", "").replace("]", "")
        // The match is lazy, so each expression ends at its first closing tag.
        for (m in expressionRegex.findAll(working)) {
            val tag = m.value
            val spanContent = if (tag.contains("<expr data-base=", ignoreCase = true)) {
                // With a data-base attribute, only the first inner tag and the text after it are
                // taken as content.
                Regex("<expr\\s+data-base=\"[^\"]*\">(<[^>]*>[^<]*)</expr>").find(tag)?.groupValues?.get(1) ?: ""
            } else {
                tag.replace("<expr>", "").replace("</expr>", "")
            }
            // extractTags appends entries to errors, and later words that carry the error marker
            // consume those entries in order.
            val cleaned = tag.replace(spanContent, TemplateParser.extractTags(errors, literals, spanContent))
            literals.add(cleaned)
            positions.add(m.range)
        }
        // replace expressions back to front so earlier ranges stay valid
        for (r in positions.asReversed()) {
            // Each expression is replaced with the marker so that the extractTags call on the body
            // leaves expressions alone.
            working = working.replaceRange(r.first, r.last + 1, "fwo84jd77h").toString()
        }
        var templateBody = TemplateParser.extractTags(errors, literals, working)
        // replaceFirst fills the leftmost remaining marker, and literals are in left-to-right
        // order, so each literal returns to its own position.
        for (lit in literals) templateBody = templateBody.replaceFirst("fwo84jd77h", lit)
        val parsed = TemplateParser.parseExpressions(templateBody)
        return ArrayList(parsed.map { expr ->
            val word = expr.word; val expression = expr.expression; val baseForm = expr.baseForm
            // A word carrying the error marker takes the oldest unconsumed errors entry; its first
            // component replaces the marker.
            if (word.contains("erkvhsadfnm234gs")) {
                val err = errors.firstOrNull()
                errors.removeAt(0)
                val restored = expr.word.replace("erkvhsadfnm234gs", err?.first ?: "")
                expr.word = restored
                val innerTemplate = err?.third
                // When the error entry has an inner template, its first parsed word replaces the
                // placeholder marker in both the word and its alternatives.
                if (err != null && innerTemplate != null) {
                    val alternatives = err.second
                    val inner = TemplateParser.parseExpressions(innerTemplate).firstOrNull()
                    if (inner != null) {
                        val replaced = alternatives.toMutableList().map {
                            if (it.contains("fwo84jd77h", ignoreCase = true)) it.replace("fwo84jd77h", inner.word) else it
                        }
                        WordLesson(expr.word.replace("fwo84jd77h", inner.word), inner.baseForm, inner.expression, replaced)
                    } else {
                        WordLesson(expr.word, baseForm, expression, alternatives)
                    }
                } else {
                    // Without an inner template, the entry's alternatives list, if any, is
                    // attached unchanged.
                    WordLesson(restored, baseForm, expression, err?.second)
                }
            } else {
                WordLesson(expr.word, baseForm, expression, null)
            }
        })
    }

    fun joinWords(): String =
        buildWordGroups().joinToString(" ") { it.title }

    fun buildWordGroups(): ArrayList<Topic> {
        val groups = parseWords().map { w ->
            val alts = w.mixed
            // A word with alternatives becomes a single Topic of MixedWords with only the first
            // one correct; for example, ["went","goed"] gives went=true and goed=false. Any other
            // word is split on spaces into one Topic per token.
            if (!alts.isNullOrEmpty()) {
                listOf(Topic().apply {
                    title = w.word
                    description = AppUtils.trimNonAlnum(w.word)
                    sections = alts.mapIndexed { idx, alt -> MixedWord(alt, idx == 0) }
                })
            } else {
                AppUtils.splitString(w.word, " ").map { token ->
                    Topic().apply {
                        title = token
                        description = AppUtils.trimNonAlnum(token)
                    }
                }
            }
        }
        val words = ArrayList(groups.flatten())
        words.forEachIndexed { i, word -> word.version = i }
        return words
    }

    /**
     * Checks for non-null sections, which buildWordGroups assigns for words that have
     * alternatives.
     */
    fun hasChoices(): Boolean = buildWordGroups().any { it.sections != null }

    companion object {
        /**
         * Eight slots, and only slot 5, which lines up with wordGroups in declaration order, holds
         * a lazily built serializer.
         */
        @JvmField
        val childSerializers = arrayOf<Lazy<*>?>(
            null,
            null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION, LazyFactory(15)),
            null,
            null,
        )
    }
}
