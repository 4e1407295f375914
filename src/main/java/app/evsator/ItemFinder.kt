/*
 * Finds one phrase by numeric id inside an object whose type is chosen by kind, and stores the
 * first match, or null, in target.tag. kind 0 casts to VideopuzzleDetail and matches on position.
 * kind 1 (Exercise3) and any other kind (TranslateExercise) match on id.
 */
package app.evsator

// Helper to find item in collection
class ItemFinder(val target: CommentParentEntity, val idText: String, val kind: Int) :
    Function1<Any, Unit> {
    override fun invoke(collector: Any) {
        when (kind) {
            0 -> {
                val subtitle = collector as VideopuzzleDetail
                val match = subtitle.getPhrases().firstOrNull { phrase ->
                    val target = idText.toIntOrNull()
                    target != null && phrase.position == target.toInt()
                }
                target.tag = match
            }
            1 -> {
                val subtitle = collector as Exercise3
                val match = subtitle.phrases.firstOrNull { phrase ->
                    val target = idText.toIntOrNull()
                    target != null && phrase.id == target.toInt()
                }
                target.tag = match
            }
            else -> {
                val subtitle = collector as TranslateExercise
                val match = subtitle.getPhrases().firstOrNull { phrase ->
                    val target = idText.toIntOrNull()
                    target != null && phrase.id == target.toInt()
                }
                target.tag = match
            }
        }
    }
}
