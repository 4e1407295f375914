/*
 * Fetches the course's lesson blocks, keeps the one whose index equals themeNumber, and exposes it
 * to the screen through derived display models. startDownload stores the chosen block in _block
 * before setting _state to LoadedState, or sets an error result on failure. The model getter wraps
 * the stored block in a fresh MainModel, which builds a HeaderModel and one LessonModel per
 * lesson, so it must only be read after loading succeeds. openLesson and startExam navigate to the
 * lesson screen.
 */
package app.fragments.courses.teacher.theme

import app.dispatch.CaseHandler

import app.EvsaTor.TeacherCourseBlock.Lesson
import app.EvsaTor.TeacherCoursePreviewInfo
import app.fragments.courses.teacher.lesson.TeacherLessonFragment

import androidx.compose.ui.graphics.Color

import app.billing.AppActions
import app.billing.BaseScreenViewModel
import app.billing.CacheManager
import app.billing.ErrorResult
import app.billing.ImageCacheType
import app.billing.LoadedState

import app.evsator.CourseBlock
import app.evsator.KnowledgeType

import theme.ColorResources

import kotlin.math.roundToInt

import kotlinx.coroutines.flow.MutableStateFlow

import localization.Strings

import app.api.ApiClient

class TeacherThemeViewModel(
    private val coursePreview: TeacherCoursePreviewInfo?,
    private val themeNumber: Int,
    private val themeTitle: String,
) : BaseScreenViewModel() {

    override fun getTabBarVisible() = false

    override fun getScreenTitle() = themeTitle

    override fun isReload(): Boolean
        = true

    private val _block = MutableStateFlow<CourseBlock?>(null)

    /**
     * True only for the key children1, and false when there is no preview. ThemeScreenBody uses it
     * to pick the kids layout.
     */
    val kidsCourse = coursePreview?.courseKey == "children1"

    init {
        startDownload()
    }

    /**
     * first and last mark the ends of the list, where the connector segment above or below is made
     * transparent.
     */
    data class LessonModel(val lesson: Lesson, private val first: Boolean, private val last: Boolean) {
        val locked: Boolean = !lesson.isAvailable()

        val progress: Int = lesson.duration

        /**
         * Rounded lesson progress, or 0 when progress is null; 72.6 becomes 73.
         */
        val rating: Int = lesson.progress?.roundToInt() ?: 0

        val ratingVisible: Float = if (progress != 0) 1.0f else 0.0f

        val text1: String = Strings.getString("personal_plan_do_grammar") + " " + lesson.num
        val text2: String = lesson.lesson_name
        /**
         * The repeat hint appears only when maxScore is exactly 1.
         */
        val text3: String = if (lesson.maxScore == 1) Strings.getString("teacher_lesson_need_repeat") else ""

        // The segment above the lesson follows this lesson's progress only when the previous lesson is still unfinished
        val indicatorTopColor = if(first)
            Color.Transparent
        else if(lesson.previous.let { it != null && it.progress == null }) {
            if(progress < 100)
                ColorResources.indicatorInactive
            else
                ColorResources.indicatorActive
        }
        else
            ColorResources.indicatorActive

        /**
         * For a middle lesson with progress 100 the segment below is active, and with 40 it is
         * inactive.
         */
        val indicatorBottomColor = if(last)
            Color.Transparent
        else {
            if(progress < 100)
                ColorResources.indicatorInactive
            else
                ColorResources.indicatorActive
        }
    }


    data class HeaderModel(
        private val block: CourseBlock
    ) {

        /**
         * Counts lessons with any recorded progress; with 3 of 8 set, text1 shows 3 and 8 around
         * the localized labels and the plural form for 3.
         */
        private val completed = block.markLessonsAvailable().count { it.progress != null }

        private val count = block.markLessonsAvailable().size

        val progress = block.rank

        val text1 = Strings.getString("plan_course_progress") + " " + completed + " " + Strings.getPlural(completed, "lessons_plural") + " " + Strings.getString("out_of") + " " + count

        val text2 = Strings.getString("teacher_start_theme_exam")

        val imgUrl = block.getImageUrl()
        val imgId = CacheManager.hashUrl(block.getImageUrl())
        /**
         * The suffix check ignores case, so .SVG also selects the SVG cache type.
         */
        val imgCacheType = if(block.getImageUrl().endsWith(".svg", true))
            ImageCacheType.TEACHER_THEME_SVG_IMAGE
        else
            ImageCacheType.TEACHER_THEME_IMAGE
    }

    data class MainModel(
        val block: CourseBlock
    ) {
        val header = HeaderModel(block)

        /**
         * With a single lesson it is both first and last, so both connector segments are
         * transparent.
         */
        val lessons = block.markLessonsAvailable().mapIndexed(
            { i, it ->
                LessonModel(
                    it, first = i == 0, last = i == block.markLessonsAvailable().size -1
                )
            }
        )

    }

    /**
     * Builds a new MainModel on each read; the !! throws if no block has been stored yet.
     */
    val model: MainModel
        get() = MainModel(_block.value!!)

    override fun startDownload() {
        super.startDownload()
        val onSuccess: (CourseBlock) -> Unit = { block ->
            _block.value = block
            _state.value = LoadedState
        }
        val onFail: () -> Unit = {
            _state.value = ErrorResult()
        }
        // first throws when no block has index themeNumber.
        ApiClient().fetchDefault(
            CaseHandler(
                { list: List<CourseBlock> ->
                    onSuccess(
                        list.first { it.index == themeNumber }
                    )
                },
                onFail,
                coursePreview, 21
            ),
            "/teacher/courses/" + coursePreview?.courseKey + "/lessons"
        )
    }

    fun openLesson(lesson: Lesson) {
        AppActions.activity?.supportFragmentManager?.let {
            Strings.replaceFragment(it, TeacherLessonFragment.newInstance(lesson), true)
        }
    }

    fun startExam() {
        // Opens the last exam-type lesson, and does nothing if the block isn't loaded or has no
        // exam.
        _block.value?.markLessonsAvailable()?.findLast { it.kind == KnowledgeType.EXAM }?.let { openLesson(it) }
    }
}
