package app.layouts.popups.words

import models.VocabularyTestWord
import models.SubtitleWord
import models.LessonWord
import models.EpisodeWord
import models.TranslationWord
import models.CardWord
import models.GameWord
import models.SearchWord
import models.GamePhrase
import models.LessonPhrase
import models.SubtitlePhrase

// Statements of AddWordPopup that name classes standing nowhere in the tree (the imports above, package
// models): no file defines or creates a CardWord, EpisodeWord, GamePhrase, GameWord, LessonPhrase,
// LessonWord, SearchWord, SubtitlePhrase, SubtitleWord, TranslationWord or
// VocabularyTestWord, so what these words and phrases are can't be read; kept aside, not built: see README.
private fun leftOutStatements(item: Any?): Any? {
    // Stood in dataType()'s when at AddWordPopup.kt:84-97 (first commit), among the other item types;
    // the else branch (DataType.WORD) stays.
    return when (item) {
            is VocabularyTestWord -> DataType.WORD
            is SubtitleWord -> DataType.WORD
            is LessonWord -> DataType.WORD
            is EpisodeWord -> DataType.WORD
            is TranslationWord -> DataType.WORD
            is CardWord -> DataType.WORD
            is GameWord -> DataType.WORD
            is SearchWord -> DataType.WORD
            is GamePhrase -> DataType.PHRASE
            is LessonPhrase -> DataType.PHRASE
            is SubtitlePhrase -> DataType.PHRASE
        else -> null
    }
}
