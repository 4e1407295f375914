/*
 * Drives a real lesson screen into the teacher buy popup through the local server: lesson list,
 * lesson, tests and shop products are answered first, then MainActivity is built. A
 * TeacherThemeViewModel loads the course's themes, opens the first lesson, and the test waits for
 * the "Buy" LabelBox to click it. The popup must close by itself after exactly one products
 * request with query type=teacher.
 */
package app.fragments.courses.teacher

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.EvsaTor.TeacherCoursePreviewInfo
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.LoadingState
import app.evsator.LocalizationManager
import app.fragments.courses.teacher.lesson.TeacherLessonFragment
import app.fragments.courses.teacher.theme.TeacherThemeViewModel
import app.layouts.LabelBox
import app.layouts.popups.PopupManager
import app.layouts.popups.teacher.TeacherBuyCoursePopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Buying a teacher course from a paid lesson (TeacherLessonFragment's buy button opens
 * TeacherBuyCoursePopup): the popup asks for the teacher products' prices; the store stand-in
 * gives no price for the course, so the purchase stops there and the popup closes (the check).
 */
@RunWith(RobolectricTestRunner::class)
class TeacherBuyCourseTest {
    private val server = LocalServer()
    /**
     * Pushed at index 0 once the activity exists and removed in tearDown, so the button's label is
     * "Buy".
     */
    private val buy = "teacher_buy_course" to "Buy"

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        LocalizationManager.instance.currentStrings.entries.remove(buy)
        AppActions.activity = null
        server.close()
    }

    /**
     * Depth-first flattening of a view tree, with the view itself first and then each child's
     * subtree in order; for a group with two leaf children the result is [group, child0, child1],
     * and a non-group yields just itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun thePurchaseStopsAtTheStoresPrices() {
        // Set before the activity is built, so every request from the screens goes to the local
        // server.
        ApiClient.serverUrl = server.url
        server.answer("/api/v2/teacher/courses/class2/lessons", 200, """[{"n":0,"title":"Past Simple","lessons":[
            {"lesson_id":21,"lesson_name":"Was, were","is_test":0,"num":"1","is_blocked":false}]}]""")
        server.answer("/api/v2/teacher/courses/class2/lessons/21", 200,
            """{"id":21,"lesson_name":"Was, were","words":[],"knowledges":[{"id":5,"lesson_id":21,"video_text":"Intro"}]}""")
        server.answer("/api/v2/teacher/courses/class2/lessons/21/knowledges/5/tests", 200, "[]")
        // The only product offered for the course slug; the popup gets no price from it and
        // closes.
        server.answer("/api/v2/shop/products", 200, """[{"slug":"class2","title":"Курс 2","platform":"store"}]""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppActions.activity = activity
        // Runs the tasks that activity setup posted to the main looper before the theme model
        // starts loading.
        shadowOf(Looper.getMainLooper()).idle()
        LocalizationManager.instance.currentStrings.entries.add(0, buy)
        val theme = TeacherThemeViewModel(TeacherCoursePreviewInfo("class2", "Курс 2"), 0, "Theme")
        // Waits until loading has finished, whatever its outcome, before model.lessons is read.
        LocalServer.awaitMain { theme.state.value != LoadingState }
        theme.openLesson(theme.model.lessons[0].lesson)
        // The safe calls make the condition false, so the wait continues, while the top fragment
        // is not yet a TeacherLessonFragment or has no view.
        LocalServer.awaitMain { (activity.supportFragmentManager.fragments.last() as? TeacherLessonFragment)?.view?.let { v -> views(v).any { it is LabelBox && it.text == "Buy" } } == true }

        val screen = activity.supportFragmentManager.fragments.last() as TeacherLessonFragment
        views(screen.requireView()).first { it is LabelBox && it.text == "Buy" }.performClick()
        val popup = PopupManager.getInstance().popups.filterIsInstance<TeacherBuyCoursePopup>().single()
        // The popup closes itself once it has no price; waiting on its removal avoids a fixed
        // delay.
        LocalServer.awaitMain { popup !in PopupManager.getInstance().popups }
        assertEquals("type=teacher", server.requests.single { it.path == "/api/v2/shop/products" }.query)
        assertTrue(PopupManager.getInstance().popups.none { it is TeacherBuyCoursePopup })
    }
}
