package app.layouts.popups.words

// Statements of WordMaxiPopup that read fields of DictionaryFullWord.Word which neither the model nor
// DictionaryFullWordWordSerializer holds (no JSON key for a translation id or a main translation stands
// in the tree); kept aside, not built: see README.
private fun leftOutStatements() {
    // Stood in createCardLayout at WordMaxiPopup.kt:163 (first commit), after "val wordInner = word.wordInner":
    // the warning shown when the translation shown is not the word's main translation.
        if (wordInner.translationId != wordInner.mainTranslationId) {
            attentionTextView = LabelView(Strings.localized("not_main_translation")).also {
                it.textSize = 14f
                it.setTextColor(Color.parseColor("#E34034"))
                card.addView(it)
            }
        }
}
