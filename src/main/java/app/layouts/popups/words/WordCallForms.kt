/*
 * Extension functions that return DictionaryFullWord's properties unchanged, except getExpression,
 * which returns an empty string when the expression is null.
 */
package app.layouts.popups.words

import app.evsator.DictionaryFullWord

// The getter forms WordMaxiPopup reads DictionaryFullWord's properties in.
internal fun DictionaryFullWord.getDisplayWord() = displayWord
internal fun DictionaryFullWord.getSound() = sound
internal fun DictionaryFullWord.getTranslationList() = translationList
internal fun DictionaryFullWord.getTranslationsByLanguage() = translationsByLanguage
internal fun DictionaryFullWord.getExpression() = expression.orEmpty()
internal fun DictionaryFullWord.getSentencesLimited() = sentencesLimited
internal fun DictionaryFullWord.getWordText() = wordText
