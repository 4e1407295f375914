package app.layouts.popups.words

// Statements of WordMiniPopup that read fields of DictionaryFullWord.Word which neither the model nor
// DictionaryFullWordWordSerializer holds (no JSON key for a main translation stands in the tree); kept
// aside, not built: see README. Where it was passed to applyContentConstraints (WordMiniPopup.kt:166),
// null stands now (the constraints then place the examples directly under the flags).
private fun leftOutStatements() {
    // Stood in showContent at WordMiniPopup.kt:114 (first commit), after the flag words.
        val hasNofMainTranslation = if (word.mainTranslation == word.translation) {
            // we not show warning message
            null
        } else {
            StyledTextView(
                Strings.getString("not_main_translation"),
            ).also {
                it.setTextSize(14f)
                it.setTextColor("#E34034".toColorInt())
                context.addView(it)
            }
        }
}
