/*
 * Loads the lesson blocks of one teacher course and turns them into list rows. Creating the view
 * model starts the download at once. The callback either stores the blocks and their derived Items
 * and switches the state to loaded, or sets an error state. Blocks and Items share positions, so
 * getBlock(index) returns the block behind the row at that index.
 */
package app.fragments.courses.teacher.course

import app.api.ApiClient
import app.evsator.CourseBlock
import app.EvsaTor.TeacherCoursePreviewInfo
import app.billing.BaseScreenViewModel
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.ErrorResult
import app.billing.LoadedState
import app.jvm.internal.zzk
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TeacherCourseViewModel(
    private val coursePreview: TeacherCoursePreviewInfo
) : BaseScreenViewModel() {
    override fun isReload() = true
    override fun getScreenTitle() = coursePreview.name_ru

    private val _blocks = MutableStateFlow(emptyList<CourseBlock>())
    private val _items = MutableStateFlow(emptyList<Item>())

    /**
     * Only the exact course key "children1" counts as a kids course.
     */
    val kidsCourse = coursePreview.courseKey == "children1"

    init {
        startDownload()
    }

    private fun setLoadedCourses(blocks: List<CourseBlock>) {
        _state.value = LoadedState
        _blocks.value = blocks
        _items.value = blocks.toItems()
    }

    private fun List<CourseBlock>.toItems() =
        mapIndexed { index, item ->
            val lessonsCount = item.markLessonsAvailable().size
            // With 8 available lessons, 5 of them with non-null progress, the row shows 5 of 8.
            val lessonsCompleted = item.markLessonsAvailable().count { l ->
                l.progress != null
            }

            // The rate comes from the last exam lesson; with no exam, or an exam without progress,
            // the rate is 0.
            val exam = item.markLessonsAvailable().lastOrNull {
                it.isExam()
            }

            // index is the position in this list, while num is the block's own index plus one.
            Item(
                index = index,
                title = item.title,
                lessonsCount = lessonsCount,
                lessonsCompleted = lessonsCompleted,
                num = item.index + 1,
                progress = item.rank,
                locked = false,
                rate = exam?.progress?.let { zzk.rateFromProgress(it) } ?: 0,
                imgUrl = item.getImageUrl(),
                imgId = CacheManager.hashUrl(item.getImageUrl()),
                imgCacheType = if (item.getImageUrl().endsWith(
                        ".svg", true
                    )
                ) ImageCacheType.TEACHER_THEME_SVG_IMAGE else ImageCacheType.TEACHER_THEME_IMAGE
            )
        }


    /**
     * An index out of range returns null.
     */
    fun getBlock(index: Int): CourseBlock? = _blocks.value.getOrNull(index)

    val items: StateFlow<List<Item>>
        get() = _items

    override fun startDownload() {
        super.startDownload()
        val onLoaded: (List<CourseBlock>) -> Unit = { courses ->
            setLoadedCourses(courses)
        }
        val onError: () -> Unit = {
            _state.value = ErrorResult()
        }
        // A null block list from the request is handled as an error.
        ApiClient(7).fetchDefault(
            { blocks: List<CourseBlock>? ->
                if (blocks != null) onLoaded(blocks) else onError()
            },
            "/teacher/courses/${coursePreview?.courseKey}/lessons"
        )
    }
}
