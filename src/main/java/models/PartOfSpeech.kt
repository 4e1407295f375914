package models

import app.evsator.Dialog2
import app.evsator.Token2

/**
 * One part of speech of DictionaryFullWord.Word (element "parts_of_speech", read through
 * ValuesListSerializer): the tree holds it as Dialog2 (title, text, buttons), its values as Token2
 * (element "value", PartOfSpeechValueSerializer). Dialog2's own serializer and JSON keys stand
 * nowhere in the tree.
 * PICK: which of title and text is the English and which the Russian name can't be read; title is
 * taken as the English name and text as the Russian one.
 */
typealias PartOfSpeech = Dialog2

val Dialog2.englishName: String get() = title.orEmpty()
val Dialog2.russianName: String get() = text.orEmpty()

@Suppress("UNCHECKED_CAST")
val Dialog2.values: List<Token2> get() = (buttons as List<Token2>?).orEmpty()

// The name WordMaxiPopup reads for a value's text (element "value").
val Token2.text: String get() = value.orEmpty()
