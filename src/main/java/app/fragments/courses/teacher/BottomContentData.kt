/*
 * Defines a closed set of payload types, each carrying the data one kind of bottom content needs,
 * so a when on BottomContentData can cover every variant without an else branch. Variants built
 * from board info or pair content derive their correctAnswer once, at construction.
 */
package app.fragments.courses.teacher

import app.EvsaTor.Right
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel

sealed class BottomContentData {
    /**
     * correctAnswer is computed from info.boardInfo when the object is created and is not
     * recomputed if that data changes later.
     */
    class Puzzle(val info: TeacherLessonWorkViewModel.BoardInfo, val correctSoundUrl: String) : BottomContentData() {
        val correctAnswer = correctAnswer(info.boardInfo)
    }
    /**
     * rightList may be null, and this variant carries no sound URL.
     */
    class Input(val rightList: MutableList<Right>?) : BottomContentData()
    class SelectText(val info: TeacherLessonWorkViewModel.BoardInfo, val correctSoundUrl: String) :
        BottomContentData() {
        val correctAnswer = correctAnswer(info.boardInfo)
    }

    class ButtonSelector(
        val answers: List<String>,
        val corrects: List<String>,
        val correctSoundUrls: List<String>,
        val puzzles: Boolean
    ) : BottomContentData() {
        /**
         * Starts as null and, unlike every other property here, is a var, so code holding the
         * object can set it later.
         */
        var finished: List<String>? = null
    }

    class BigText(val info: TeacherLessonWorkViewModel.BigTextContent, val correctSoundUrls: List<String>) :
        BottomContentData()

    class SoundSelector(val info: TeacherLessonWorkViewModel.PairContent) : BottomContentData() {
        /**
         * Pair-based variants use correctAnswerPairItem on info.boardItems instead of
         * correctAnswer.
         */
        val correctAnswer = correctAnswerPairItem(info.boardItems)
    }

    class SelectSound(val info: TeacherLessonWorkViewModel.PairContent, val correctSoundUrls: List<String>) :
        BottomContentData() {
        val correctAnswer = correctAnswerPairItem(info.boardItems)
    }

    class Listening(val info: TeacherLessonWorkViewModel.PairContent, val showButton: Boolean, val correctSoundUrls: List<String>) :
        BottomContentData() {
        val correctAnswer = correctAnswerPairItem(info.boardItems)
    }

    class PhraseImgLink(val info: TeacherLessonWorkViewModel.PairContent, val correctSoundUrls: List<String>) :
        BottomContentData() {
        val correctAnswer = correctAnswerPairItem(info.boardItems)
    }

    class PhraseLink(val info: TeacherLessonWorkViewModel.PairContent, val correctSoundUrls: List<String>) :
        BottomContentData() {
        val correctAnswer = correctAnswerPairItem(info.boardItems)
    }
}
