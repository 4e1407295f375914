/*
 * Splits sentence templates into Word tokens and pulls tag lists out of strings. parseExpressions
 * swaps each expr span for a marker, splits the rest on spaces, then puts the expression Words
 * back where the markers landed, so each expression keeps its place among the plain words.
 * extractTags repeatedly takes the first angle-bracket tag from a string, records its
 * comma-separated parts in feedbackItems, and replaces the tag with a second marker until none
 * remain.
 */
package app.billing

object TemplateParser {

    const val BASE_INDEX = 0

    private val START_INDEX = "<expr>"
    private val END_INDEX = "</expr>"
    private val BODY_REGEX = "($START_INDEX(.+?)$END_INDEX)"
    private val BASE_REGEX = "(<expr data-base=\"(.*?)\">(.+?)$END_INDEX)"
    private val TAGS_PATTERN = "(<\\(.*\\)>)"

    private val EXPRESSION_CONTENT_PATTERN =
        """$BODY_REGEX|$BASE_REGEX""".trimIndent().toRegex()
    private val EXPRESSION_FULL_PATTERN =
        """$BODY_REGEX|$BASE_REGEX|($TAGS_PATTERN)""".trimIndent().toRegex()

    fun parseExpressions(template: String): ArrayList<Word> {
        // The non-greedy .*? stops each match at the nearest closing tag, and because . does not
        // match line breaks, a span that crosses a newline is not matched.
        val regex = "<expr(.*?)</expr>".toRegex()
        val bracketsRegex = "<expr(.*?)>".toRegex()
        val list = arrayListOf<Word>()
        val count = regex.findAll(template)

        if (count.count() == 0) {
            val words = AppUtils.splitString(template, " ")
            words.forEach {
                list.add(
                    Word(
                        word = it,
                        baseForm = "",
                        expression = false,
                    )
                )
            }
        } else {
            val matchRanges = arrayListOf<IntRange>()
            val expressions = arrayListOf<Word>()
            regex.findAll(template).forEach {
                val matchString = it.value
                val matchResult = bracketsRegex.find(matchString)
                val expressionData = AppUtils.stripHtml(matchString)
                // baseForm is the opening tag with its wrapper text removed: <expr
                // data-base="run"> gives run, while a plain <expr> gives an empty string.
                val index = if (matchResult != null) {
                    val value = matchResult.value
                    value.replace("<expr>", "")
                        .replace("<expr data-base=\"", "")
                        .replace("\">", "")
                } else {
                    ""
                }

                expressions.add(
                    Word(
                        word = expressionData,
                        baseForm = index,
                        expression = matchResult != null,
                    )
                )
                matchRanges.add(it.range)
            }

            var filledTemplate = template

            // Replace each expression with a placeholder, back to front so earlier ranges stay valid
            matchRanges.reversed().forEach { range ->
                filledTemplate = filledTemplate.replaceRange(
                    range.first,
                    range.last + 1,
                    "fwo84jd77h"
                )
            }

            val splitTemplates = AppUtils.splitString(filledTemplate, " ")
            splitTemplates.forEach {
                list.add(
                    Word(
                        word = it,
                        baseForm = "",
                        expression = false,
                    )
                )
            }


            // Put each expression back in place of the first remaining placeholder
            expressions.forEach { expression ->
                val index =
                    list.indexOfFirst { it.word.contains("fwo84jd77h") }
                if (index != -1) {
                    expression.word = list[index].word.replaceFirst("fwo84jd77h", expression.word)
                    list[index] = expression
                }
            }

        }

        return list
    }

    fun extractTags(
        feedbackItems: MutableList<Triple<String, List<String>, String?>>,
        list: MutableList<String>,
        item: String
    ): String {
        // Only the first '<' and the first '>' after it are used on each pass.
        val start = item.indexOf('<')
        // With no '<', start is -1 and this searches from 0, but the check below returns item
        // unchanged in that case.
        val end = item.indexOf('>', start + 1)
        // Number of placeholders before the first tag
        val indexList =
            AppUtils.splitString(item.substring(0, start + 1), " ").count { it == "fwo84jd77h" }
        return if (start == -1 || end == -1) {
            item
        } else {
            val substring = item.substring(start, end + 1)
            val replaceLT = substring
                .replace("<", "")
                .replace(">", "")
            val tagList = AppUtils.splitString(replaceLT, ", ")

            val itemId = tagList.firstOrNull()

            if (itemId == null) {
                item
            } else {
                if (itemId.contains("fwo84jd77h", true)) {
                    // The third value is null when list has no entry at indexList, and nothing is
                    // removed then.
                    feedbackItems.add(Triple(itemId, tagList, list.getOrNull(indexList)))
                    if (list.size > indexList) list.removeAt(indexList)
                } else {
                    feedbackItems.add(Triple(itemId, tagList, null))
                }


                // Every occurrence of this exact tag text is replaced. Recursion ends when the
                // first '<' has no '>' after it, returning the rewritten string.
                extractTags(feedbackItems, list, item.replace(substring, "erkvhsadfnm234gs"))
            }
        }
    }
}
