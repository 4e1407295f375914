/*
 * Looks up a lesson in two steps that share one lesson and both callbacks. Mode 0 gets a course
 * preview, stores it on the lesson and asks KnowledgeProgressApi.loadLessons for the course's
 * sections, passing a mode 1 loader as the next step. Mode 1 gets those sections, searches their
 * lessons for one with the same id and, if it finds one, starts a GET for that lesson's path. If
 * no lesson matches, onNotFound is called instead.
 */
package app.evsator

import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherCourseBlock.Lesson
import app.EvsaTor.TeacherCoursePreviewInfo
import app.api.ApiClient

/**
 * Lesson callback. In [mode] 0 it receives the course preview of [lesson];
 * in any other mode it receives the loaded blocks and looks [lesson] up among them.
 */
class LessonLoader : Function1<Any?, Unit> {
    @JvmField
    val mode: Int

    @JvmField
    val lesson: Lesson?

    @JvmField
    val onNotFound: Function0<*>

    @JvmField
    val onLoaded: Function1<*, *>

    /**
     * Puts lesson first to select mode 0, the first step that starts from a preview.
     */
    constructor(lesson: Lesson?, onNotFound: Function0<*>, onLoaded: Function1<*, *>) {
        mode = 0
        this.lesson = lesson
        this.onNotFound = onNotFound
        this.onLoaded = onLoaded
    }

    /**
     * Puts onLoaded first to select mode 1, the step that mode 0 builds once the preview has
     * arrived.
     */
    constructor(onLoaded: Function1<*, *>, onNotFound: Function0<*>, lesson: Lesson?) {
        mode = 1
        this.onLoaded = onLoaded
        this.onNotFound = onNotFound
        this.lesson = lesson
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?) {
        when (this.mode) {
            0 -> {
                val info = o as TeacherCoursePreviewInfo
                val lesson = this.lesson
                // Throws if the mode 0 loader was built with a null lesson.
                lesson!!.preview = info
                val onNotFound = this.onNotFound
                // onNotFound goes both to loadLessons and into the next loader, so either step can
                // report the failure.
                KnowledgeProgressApi.loadLessons(info, LessonLoader(onLoaded, onNotFound, lesson), onNotFound)
            }

            else -> {
                // The cast is unchecked, so a list holding other element types fails only when its
                // items are read below.
                val blocks = o as List<CourseSection>
                val lessons = ArrayList<Lesson>()
                for (block in blocks) {
                    lessons.addAll(block.lessons)
                }
                val size = lessons.size
                var i = 0
                var found: Lesson? = null
                // Only the first lesson with a matching id is used; a null lesson never matches,
                // so it always ends in onNotFound.
                while (i < size) {
                    val candidate = lessons[i]
                    i++
                    val current = lesson
                    if (current != null && candidate.id == current.id) {
                        found = candidate
                        break
                    }
                }
                val onNotFound = this.onNotFound
                if (found != null) {
                    val request = ApiClient(7)
                    // A found lesson with no preview gives an empty course segment in the path.
                    val courseKey = found.preview?.courseKey ?: ""
                    // For example, course key "c1" and id 42 give
                    // "/teacher/courses/c1/lessons/42".
                    val path = "/teacher/courses/" + courseKey + "/lessons/" + found.id
                    request.get(
                        androidx.compose.foundation.lazy.layout.zzv(found, blocks, onNotFound, onLoaded, 16),
                        path
                    )
                } else {
                    onNotFound.invoke()
                }
            }
        }
    }
}
