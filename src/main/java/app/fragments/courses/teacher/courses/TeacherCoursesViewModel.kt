/*
 * Fetches the teacher's course previews from "/teacher/courses" when created and on each
 * startDownload, and turns them into display rows. The raw list in _courses and the rows in _items
 * share positions, so a row index passed to either popup method picks the matching course. A
 * successful response goes through handleCoursesLoaded, which sets the loaded state and both
 * lists. A failed one sets an error state.
 */
package app.fragments.courses.teacher.courses

import app.api.ApiClient
import app.EvsaTor.TeacherCoursePreviewInfo
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.teacher.TeacherCourseFullInfoPopup
import app.layouts.popups.teacher.TeacherCourseInfoPopup
import app.evsator.ResponseHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import localization.Strings
import app.billing.BaseScreenViewModel
import app.billing.ErrorResult
import app.billing.LoadedState

class TeacherCoursesViewModel : BaseScreenViewModel() {

    override fun isReload(): Boolean = true
    override fun getScreenTitle(): String = Strings.getString("teacher_title")

    private val _courses: MutableStateFlow<List<TeacherCoursePreviewInfo>> =
            MutableStateFlow(
            emptyList()
        )

    private val _items: MutableStateFlow<List<Item>> =
            MutableStateFlow(
            emptyList()
        )

    val items: StateFlow<List<Item>> get() = _items

    init {
        startDownload()
    }

    /**
     * Each row keeps its list position as index. For a course with 3 points and 10 lessons, the
     * subtitle reads the plan_course_progress text, 3, the lessons_plural form chosen for 3, the
     * out_of text and 10.
     */
    private fun toItems(
        courses: List<TeacherCoursePreviewInfo>
    ): List<Item> {
        return courses.mapIndexed { index, course ->
            Item(
                index = index,
                progress = course.percent,
                title = course.name_ru,
                subtitle = "${Strings.getString("plan_course_progress")} ${course.points} ${Strings.getPlural(course.points, "lessons_plural")} ${Strings.getString("out_of")} ${course.lessonCount}"
            )
        }
    }

    fun showFullInfoPopup(index: Int) {
        // getOrNull yields null for an index outside the current list, so no popup opens.
        val course = _courses.value.getOrNull(index)
        course?.let {
            PopupManager_getInstance().showPopup(
                TeacherCourseFullInfoPopup(it)
            )
        }
    }

    fun showInfoPopup(index: Int) {
        val course = _courses.value.getOrNull(index)
        course?.let {
            PopupManager_getInstance().showPopup(
                TeacherCourseInfoPopup(it)
            )
        }
    }

    override fun startDownload() {
        // Runs the base-class download step before the request is sent.
        super.startDownload()
        ApiClient().fetchDefault(
            ResponseHandler(
                { courses: Any? -> handleCoursesLoaded(this, courses as List<TeacherCoursePreviewInfo>) },
                { showErrorState(this) }, 19
            ),
            "/teacher/courses"
        )
    }

    private companion object {

        fun showErrorState(
            model: TeacherCoursesViewModel
        ) {
            model._state.value = ErrorResult()
        }

        fun handleCoursesLoaded(
            model: TeacherCoursesViewModel,
            courses: List<TeacherCoursePreviewInfo>
        ) {
            model._state.value = LoadedState
            // Courses are stored before the rows are rebuilt from them.
            model._courses.value = courses
            model._items.value =
                model.toItems(courses)
        }
    }
}
