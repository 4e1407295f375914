package app.fragments.plan.booking

import android.view.View
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.CourseExercise
import app.evsator.LessonBookingRecord
import app.fragments.GameScreens
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.ValidatedEditText
import app.layouts.popups.PopupManager
import app.layouts.popups.plan.RatingLessonPopup
import com.google.android.flexbox.FlexboxLayout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rating a finished lesson with a mentor (RatingLessonPopup, the plan card's "rate" button): the
 * lesson's mark, then the teacher's and a note; "send" posts the lesson's mark and the note to
 * /mentors/student/lessons/<id>/complete, and once accepted the card is told and the popup closes.
 */
@RunWith(RobolectricTestRunner::class)
class LessonRatingTest {
    private val server = LocalServer()
    private lateinit var screens: GameScreens
    private lateinit var popup: RatingLessonPopup
    private lateinit var marks: List<CachedImageView>
    private lateinit var next: LabelBox
    private var rated = 0

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    /** Shows lesson 77's rating popup (its post answered 200) and finds its marks and its Next button. */
    private fun showPopup() {
        server.answer("/api/v2/mentors/student/lessons/77/complete", 200, "{}")
        screens = GameScreens(server)
        val lesson = CourseExercise(exerciseId = 31, title = "Small talk", assignment = LessonBookingRecord().apply { lessonId = 77 })
        popup = RatingLessonPopup(lesson).apply { ratedCallback = { rated++ } }
        PopupManager.getInstance().showPopup(popup)
        screens.idle()
        marks = screens.all(popup).filterIsInstance<FlexboxLayout>().single().let { row -> (0 until row.childCount).map { row.getChildAt(it) as CachedImageView } }
        next = screens.all(popup).filterIsInstance<LabelBox>().single()
    }

    @Test
    fun theMarkAndNoteAreSent() {
        showPopup()

        marks[9].performClick()
        next.performClick()
        marks[10].performClick()
        screens.all(popup).filterIsInstance<ValidatedEditText>().single().setText("Спасибо")
        next.performClick()
        LocalServer.awaitMain { rated == 1 }

        val sent = server.requests.single { it.path.endsWith("/complete") }
        assertEquals("/api/v2/mentors/student/lessons/77/complete", sent.path)
        val body = JSONObject(sent.body)
        assertEquals(9, body.getInt("score"))
        assertEquals("Спасибо", body.getString("notes"))
        assertTrue(popup !in PopupManager.getInstance().popups)
    }

    /** A second mark on the lesson step replaces the lesson's mark, so Next still leads to the teacher step. */
    @Test
    fun aChangedLessonMarkLeadsToTheTeacherStep() {
        showPopup()
        val note = screens.all(popup).filterIsInstance<ValidatedEditText>().single()

        marks[9].performClick()
        marks[5].performClick()
        next.performClick()
        screens.idle()
        assertTrue("sent before the teacher step", server.requests.none { it.path.endsWith("/complete") })
        assertEquals("the teacher step's note", View.VISIBLE, note.visibility)
        marks[10].performClick()
        next.performClick()
        LocalServer.awaitMain { rated == 1 }
        assertEquals(5, JSONObject(server.requests.single { it.path.endsWith("/complete") }.body).getInt("score"))
    }
}
