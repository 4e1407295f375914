package app.fragments.plan

import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.evsator.CoursePlan
import app.fragments.GameScreens
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The level plan's calendar badge puts the bundled plural texts around the count of free lessons left
 * ("lessons_left_plural" before it, "lessons_plural" after it): it reads as a phrase.
 */
@RunWith(RobolectricTestRunner::class)
class PlanFreeLessonsBadgeTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AbstractDecoder.getConfig().userInfo.introLessonsBalance = 0
        server.close()
        AppActions.activity = null
    }

    @Test
    fun theBadgeReadsTheLessonsLeft() {
        AbstractDecoder.getConfig().userInfo.introLessonsBalance = 2
        val texts = screens.all(PlanCalendarLayout(CoursePlan())).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), "Осталось 2 урока " in texts)
    }
}
