/*
 * Wraps each kind of recorded answer detail in one common type that the answer feed switches on,
 * and fixes at construction whether the answer counts as correct.
 */
package app.fragments.courses.teacher.answers

import app.evsator.InputAnswer
import app.evsator.ListeningAnswer
import app.evsator.PhraseImgLinkAnswer
import app.evsator.PhrasesLinkAnswer
import app.evsator.PuzzlesAnswer
import app.evsator.SelectAnswer
import app.evsator.SelectImgSoundAnswer
import app.evsator.SelectSoundAnswer
import app.evsator.SelectSoundImgAnswer
import app.evsator.SelectTextAnswer

/**
 * correct is true exactly when the wrapped detail has a null wrongAnswer. It is read once in the
 * constructor, so later changes to the detail are not reflected.
 */
abstract class KnowledgeAnswer(val correct: Boolean) {
    class Select(val detail: SelectAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class Input(val detail: InputAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class Puzzles(val detail: PuzzlesAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class SelectText(val detail: SelectTextAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class SelectSound(val detail: SelectSoundAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class PhrasesLink(val detail: PhrasesLinkAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class PhraseImgLink(val detail: PhraseImgLinkAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class Listening(val detail: ListeningAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class SelectSoundImg(val detail: SelectSoundImgAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    class SelectImageSound(val detail: SelectImgSoundAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
    /**
     * KidsListening wraps the same ListeningAnswer type as Listening. Only the wrapper class tells
     * them apart, and that is what sends it to KidsListeningItem instead of ListeningItem.
     */
    class KidsListening(val detail: ListeningAnswer) : KnowledgeAnswer(detail.wrongAnswer == null)
}
