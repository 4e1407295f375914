/*
 * Redraws the work fragment's layout for each emission. A non-null ScreenInfo shows the fragment's
 * own Compose work screen. A null one means the work is over, and the knowledge decides the next
 * step: a lesson that isn't the last opens the video fragment, a last lesson shows the test finish
 * screen, and any other knowledge shows the exam finish screen with lessons to repeat. Each
 * drawing path sets up the tablet progress bar again, clears the layout and adds one fresh
 * ComposeView. That view sits inside composition locals that mark a compose screen and carry the
 * fragment's class name.
 */
package app.fragments.courses.teacher.work

import android.view.View

import androidx.compose.ui.platform.ComposeView
import androidx.compose.runtime.CompositionLocalProvider
import theme.LocalComposeScreen
import theme.LocalScreenName
import app.fragments.courses.teacher.work.screen.TeacherExamFinishScreen
import app.fragments.courses.teacher.work.screen.TeacherTestFinishScreen

import app.fragments.courses.teacher.video.TeacherLessonVideoFragment
import app.fragments.courses.teacher.lesson.TeacherLessonFragment
import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.TeacherCourseBlock
import app.EvsaTor.TeacherLesson
import localization.Strings

import kotlinx.coroutines.flow.FlowCollector

import app.evsator.KnowledgeType
import app.evsator.ProgressBarType

import utils.showFragment

class ScreenInfoCollector(private val fragment: TeacherLessonWorkFragment) : FlowCollector<TeacherLessonWorkViewModel.ScreenInfo?> {
    override suspend fun emit(screenInfo: TeacherLessonWorkViewModel.ScreenInfo?) {
        if (screenInfo != null) {
            //Показываем конкретный экран
            fragment.initTabletProgressBar()
            val fragmentName = fragment.javaClass.simpleName
            // Clearing first leaves only the new screen in the layout, not one stacked on top of
            // the last.
            fragment.layout.removeAllViews()
            val layout = fragment.layout
            val view = ComposeView(layout.context)
            view.setContent {
                when (screenInfo) {
                    // ScreenInfo is one data class (no subtypes stand in the tree): every screen is the
                    // work screen, under this fragment's screen name as BaseFragment.initComposeScreen
                    // gives it.
                    is TeacherLessonWorkViewModel.ScreenInfo -> {
                        CompositionLocalProvider(LocalComposeScreen provides true, LocalScreenName provides fragmentName) { fragment.TeacherLessonWorkFragmentScreen(screenInfo) }
                    }
                    else -> {
                    }
                }
            }
            // Each added ComposeView gets a newly generated id, so views from earlier emissions
            // never share it.
            view.id = View.generateViewId()
            layout.addView(view)
        } else {
            // The type is picked from the knowledge: LESSON with isLastLesson true gives TEST,
            // LESSON with false gives LESSON, and any other knowledge type gives EXAM.
            when (fragment.viewModel.knowledge.let { knowledge ->
                if (knowledge.type == KnowledgeType.LESSON) {
                    if (knowledge.isLastLesson) {
                        ProgressBarType.TEST
                    } else {
                        //Плеер
                        ProgressBarType.LESSON
                    }
                } else {
                    //Показываем данные экзамена
                    ProgressBarType.EXAM
                }
            }) {
                // No view is built here; the video fragment for the next progress position is
                // shown through the activity's fragment manager instead.
                ProgressBarType.LESSON -> {
                    //Плеер
                    fragment.requireActivity().supportFragmentManager.showFragment(
                        TeacherLessonVideoFragment.newInstance(fragment.progressBarIndex + 1, fragment.viewModel.lesson),
                        true
                    )
                }
                // Both finish screens get the next-lesson and pop-fragment actions, built from
                // this fragment.
                ProgressBarType.TEST -> {
                    fragment.initTabletProgressBar()
                    val fragmentName = fragment.javaClass.simpleName
                    fragment.layout.removeAllViews()
                    val layout = fragment.layout
                    val view = ComposeView(layout.context)
                    view.setContent {
                        // repeatLesson pops this screen, back to the lesson under it (a reading: the
                        // showUI lambdas that stand are ShowUiOpenNextLesson and ShowUiPopFragment).
                        CompositionLocalProvider(LocalComposeScreen provides true, LocalScreenName provides fragmentName) { TeacherTestFinishScreen(fragment.viewModel.knowledge, ShowUiOpenNextLesson(fragment), ShowUiPopFragment(fragment)) }
                    }
                    view.id = View.generateViewId()
                    layout.addView(view)
                }
                ProgressBarType.EXAM -> {
                    //Показываем данные экзамена
                    fragment.initTabletProgressBar()
                    val fragmentName = fragment.javaClass.simpleName
                    fragment.layout.removeAllViews()
                    val layout = fragment.layout
                    val view = ComposeView(layout.context)
                    // The lessons to repeat: those of the questions answered wrong (saved with active true, the
                    // errors that countCorrect counts; each keeps its question's lesson id as level); a tap opens that lesson by its id.
                    val knowledge = fragment.viewModel.knowledge
                    // With no saved progress, or no answers in it, orEmpty gives an empty list, so
                    // no lesson is offered for repeat.
                    val wrongLessonIds = KnowledgeProgressApi.findKnowledgeProgress(knowledge.id)?.answers.orEmpty().filter { it.active == true }.map { it.level }
                    // distinctBy keeps the first testing lesson per lessonId: two wrong questions
                    // from lesson 7 list lesson 7 once.
                    val lessonsForRepeat = knowledge.tests.orEmpty().mapNotNull { it.testingLesson }.filter { it.lessonId in wrongLessonIds }.distinctBy { it.lessonId }
                    // The action is built outside setContent and handed to the screen; it opens
                    // the lesson fragment from the lesson's id and name_ru.
                    val openLessonForRepeat: (TeacherLesson.Knowledge.Test.TestingLesson) -> Unit = { repeat ->
                        Strings.openFragment(fragment.requireActivity().supportFragmentManager, TeacherLessonFragment.newInstance(TeacherCourseBlock.Lesson(lessonId = repeat.lessonId, lesson_name = repeat.name_ru)), true, 2)
                    }
                    view.setContent {
                        CompositionLocalProvider(LocalComposeScreen provides true, LocalScreenName provides fragmentName) { TeacherExamFinishScreen(knowledge, lessonsForRepeat, ShowUiOpenNextLesson(fragment), ShowUiPopFragment(fragment), openLessonForRepeat) }
                    }
                    view.id = View.generateViewId()
                    layout.addView(view)
                }
            }
        }
    }
}
