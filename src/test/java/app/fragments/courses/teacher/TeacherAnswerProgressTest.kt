package app.fragments.courses.teacher

import app.EvsaTor.OldListeningImgSerializer
import app.billing.AppUtils
import app.MainActivity
import app.billing.AppActions
import app.evsator.SelectImgSoundAnswer
import app.evsator.SelectTextAnswer
import app.evsator.TeacherKnowledgeLocalProgress
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import kotlinx.serialization.builtins.ListSerializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The answers a teacher lesson's work screen builds in onFinish (mistakes mode), sent through their
 * serializers to the server and kept in the knowledge's local progress.
 */
@RunWith(RobolectricTestRunner::class)
class TeacherAnswerProgressTest {
    // the running activity, as MainActivity.onCreate sets it: the image cache (PairItem.SoundAndImage) sits in its files dir
    @Before
    fun setActivity() {
        AppActions.activity = Robolectric.buildActivity(MainActivity::class.java).get()
    }

    @After
    fun clearActivity() {
        AppActions.activity = null
    }

    @Test
    fun aSelectTextAnswerMarksEachBlankAndIsSentWithoutTranslation() {
        // false marks a blank the user fills in
        val board = listOf("I" to true, "am" to false, "here" to true, "now" to false)
        val content = BottomContentData.SelectText(TeacherLessonWorkViewModel.BoardInfo(board, emptyList(), emptyList(), false), "")
        val userAnswers: List<Triple<String, Boolean, Any?>> = listOf(Triple(" AM ", true, null), Triple("later", false, null))
        val answer = SelectTextAnswer(content.correctAnswer, board.toDetailAnswer(userAnswers))

        assertEquals(listOf("I" to null, "am" to true, "here" to null, "now" to true), answer.correctAnswer)
        // the match ignores case, not spaces; the shown text is trimmed
        assertEquals(listOf("I" to null, "AM" to false, "here" to null, "later" to false), answer.wrongAnswer)

        val sent = AppUtils.encodeToJson(SelectTextAnswer.serializer(), answer)!!
        assertEquals(
            """{"correctAnswer":[{"first":"I","second":null},{"first":"am","second":true},{"first":"here","second":null},{"first":"now","second":true}],""" +
                """"wrongAnswer":[{"first":"I","second":null},{"first":"AM","second":false},{"first":"here","second":null},{"first":"later","second":false}]}""",
            sent)
        assertEquals(answer, AppUtils.decodeFromJson(sent, SelectTextAnswer.serializer()))
    }

    @Test
    fun answersAreKeptInTheLocalProgressOnePerQuestion() {
        val images = AppUtils.decodeFromJson(
            """{"answers":[{"image_url":"cat.png","is_right":true,"voice_url":"cat.mp3"},{"image_url":"dog.png","is_right":false}]}""",
            OldListeningImgSerializer)!!
        val selector = oldListeningImgData(images)
        val imgSound = SelectImgSoundAnswer(selector.correctAnswer,
            selector.info.boardItems.toDetailAnswerPair(listOf(Triple("dog.png", false, null))))
        assertEquals(listOf(Triple("cat.mp3", "cat.png", true)), imgSound.correctAnswer)
        assertEquals(listOf(Triple("cat.mp3", "dog.png", false)), imgSound.wrongAnswer)

        val wrongText = SelectTextAnswer(listOf("went" to true), listOf("goed" to false))
        val rightText = SelectTextAnswer(listOf("went" to true), null)
        val progress = TeacherKnowledgeLocalProgress(42)
        progress.putAnswer(false, 5, 1, 1, wrongText)
        progress.putAnswer(false, 5, 1, 2, imgSound)
        // answering question 1 again replaces its first answer
        progress.putAnswer(true, 5, 1, 1, rightText)
        // as KnowledgeProgressApi writes the knowledges' progress file and reads it back
        val file = AppUtils.json.encodeToString(ListSerializer(TeacherKnowledgeLocalProgress.serializer()), listOf(progress))
        val kept = AppUtils.decodeFromJson(file, ListSerializer(TeacherKnowledgeLocalProgress.serializer()))!!.single()
        assertEquals(42, kept.knowledgeId)
        assertEquals(2, kept.answers.size)
        assertEquals(1, kept.countCorrect())
        assertEquals(rightText, kept.answers[0].progress)
        assertEquals(imgSound, kept.answers[1].extras)
    }
}
