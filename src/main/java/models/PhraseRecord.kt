package models

/** A phrase of the user's dictionary, as DictionaryRepository.phrases holds it. */
typealias PhraseRecord = app.evsator.WordRecord
