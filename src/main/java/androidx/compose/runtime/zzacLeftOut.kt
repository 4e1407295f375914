// Branches of zzac that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README.
// zzac is created only at app/board/PlayerComposables.kt (ResponsiveLayout), with kind 6; kinds 0-5, 7-17 and the
// else branch below, and the kind-7 constructor, are made nowhere.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package androidx.compose.runtime

import app.fragments.courses.teacher.BottomContentData
import app.fragments.courses.teacher.TeacherBaseWorkFragment
import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.answers.AnswerCardKt
import app.fragments.courses.teacher.answers.feedback.FeedbackPlayButtonKt
import app.fragments.courses.teacher.answers.items.SelectTextItemKt
import app.fragments.courses.teacher.course.TeacherCourseFragment
import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt
import app.fragments.courses.teacher.courses.Item
import app.fragments.courses.teacher.courses.TeacherCoursesListFragment
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel.ScreenInfo
import functions.BottomSheetScreen
import items.IndexedContent
import kotlin.jvm.functions.Function1
import lessons.LessonState
import reactive.ReactiveHelper
import rendering.AnswerRenderer
import ui.ComposedModifiers
import widgets.AnswerViews
import widgets.LessonViews

/**
 * Holds two captured objects (zzd, zzb_2), one int (zzc_2) and a kind selector (zza_2).
 * leftOutKinds casts the captured objects to the types that the kind expects. A kind paired with
 * values of the wrong type therefore fails with ClassCastException when it is invoked, not when
 * the instance is built.
 */
private class zzacLeftOut(
    @JvmField val zzd: Any?,
    @JvmField val zzb_2: Any?,
    @JvmField val zzc_2: Int,
    @JvmField val zza_2: Int
) {

    /**
     * Builds a kind-7 instance. target goes to zzd, arg to zzb_2 and changed to zzc_2; dummy is
     * ignored. In kind 7, zzc_2 is passed on as the item index, not as change flags.
     */
    constructor(target: IndexedContent, changed: Int, arg: Any?, dummy: Int) : this(
        target,
        arg,
        changed,
        7
    )

    @Suppress("UNCHECKED_CAST")
    fun leftOutKinds(p1: Any?, p2: Any?): Any? {
        when (zza_2) {
            0 -> {
                val provided = zzd as androidx.compose.runtime.ProvidedValue<*>
                val content = zzb_2 as Function2<Any?, Any?, Any?>
                val composer = p1 as Composer
                // This cast only checks that p2 is an Int and discards the value, because this
                // branch builds its flags from zzc_2.
                p2 as Int
                // Setting bit 0 before updateChangedFlags means bit 0 is always set on the way in.
                // For example, zzc_2 = 6 becomes 7 before the update, and zzc_2 = 7 stays 7.
                app.board.ComposableCalls.CompositionLocalProvider(provided, content, composer, updateChangedFlags(zzc_2 or 1))
                return Unit
            }

            1 -> {
                val providedValues = zzd as Array<androidx.compose.runtime.ProvidedValue<*>>
                val content = zzb_2 as Function2<Any?, Any?, Any?>
                val composer = p1 as Composer
                p2 as Int
                app.board.ComposableCalls.CompositionLocalProvider(providedValues, content, composer, updateChangedFlags(zzc_2 or 1))
                return Unit
            }

            2 -> {
                val fragment = zzd as TeacherLessonWorkFragment
                val state = zzb_2 as BottomContentData
                // Kinds 2, 3 and 4 follow the same pattern. The fragment and its state go to a
                // static helper together with zzc_2 and the composer's p2, and the helper's return
                // value becomes this method's result.
                return TeacherLessonWorkFragment.emitLayoutWithProgress(
                    fragment, state, zzc_2, p1 as Composer, p2 as Int
                )
            }

            3 -> {
                val fragment = zzd as TeacherLessonWorkFragment
                val state = zzb_2 as TopContentData
                return TeacherLessonWorkFragment.renderTopContent(
                    fragment, state, zzc_2, p1 as Composer, p2 as Int
                )
            }

            4 -> {
                val fragment = zzd as TeacherLessonWorkFragment
                val state = zzb_2 as ScreenInfo
                return TeacherLessonWorkFragment.renderScreen(
                    fragment, state, zzc_2, p1 as Composer, p2 as Int
                )
            }
            5 -> {
                val modifiers = zzd as ComposedModifiers
                val onBack = zzb_2 as Function1<Any?, Unit>
                val composer = p1 as Composer
                p2 as Int
                ReactiveHelper.render(modifiers, onBack, composer, updateChangedFlags(zzc_2 or 1))
                return Unit
            }

            7 -> {
                val content = zzd as IndexedContent
                val composer = p1 as Composer
                p2 as Int
                // zzc_2 holds the index that is passed to itemContent, so it is not used as flags
                // here. This branch always uses updateChangedFlags(1).
                val changed = updateChangedFlags(1)
                content.itemContent(zzc_2, zzb_2, composer, changed)
                return Unit
            }
            8 -> {
                val fragment = zzd as TeacherBaseWorkFragment
                val screen = zzb_2 as BottomSheetScreen
                return TeacherBaseWorkFragment.renderWorkContent(
                    fragment, screen, zzc_2, p1 as Composer, p2 as Int
                )
            }

            9 -> {
                val key = zzd as String
                val text = zzb_2 as String
                // Kinds 9, 11 and 12 pass both captured values, zzc_2 and p2 to top-level render
                // functions and return whatever those functions return.
                return AnswerCardKt.renderAnswerCard(key, text, zzc_2, p1 as Composer, p2 as Int)
            }
            10 -> {
                val content = zzd as ComposableLambda
                val composer = p1 as Composer
                p2 as Int
                // Unlike kinds 0, 1, 5, 13 and 14, this branch sets the low bit after
                // updateChangedFlags rather than before. The flags passed to invoke therefore
                // always have bit 0 set, whatever the update produced.
                val changed = updateChangedFlags(zzc_2) or 1
                content.invoke(zzb_2, composer, changed)
                return Unit
            }

            11 -> {
                val key = zzd as String
                val isPlaying = zzb_2 as Boolean
                return FeedbackPlayButtonKt.renderFeedbackPlayButton(key, isPlaying, zzc_2, p1 as Composer, p2 as Int)
            }
            12 -> {
                val key = zzd as List<*>
                val selected = zzb_2 as String
                return SelectTextItemKt.renderSelectTextItem(key, selected, zzc_2, p1 as Composer, p2 as Int)
            }
            13 -> {
                val renderer = zzd as AnswerRenderer
                val state = zzb_2 as List<*>
                val composer = p1 as Composer
                p2 as Int
                // Kinds 13 and 14 build their flags the same way as kinds 0, 1 and 5. p2 is
                // type-checked and then ignored.
                AnswerViews.answerContent(renderer, state, composer, updateChangedFlags(zzc_2 or 1))
                return Unit
            }
            14 -> {
                val lessonInfo = zzd as LessonState
                val onDismiss = zzb_2 as ComposableLambda
                val composer = p1 as Composer
                p2 as Int
                LessonViews.lessonContent(lessonInfo, onDismiss, composer, updateChangedFlags(zzc_2 or 1))
                return Unit
            }
            15 -> {
                val fragment = zzd as TeacherCourseFragment
                val state = zzb_2 as List<*>
                // Kinds 15 and 17 pass a fragment and a list, and kind 16 passes a list and a
                // click callback. zzc_2 and p2 go through unchanged.
                return TeacherCourseFragment.callTeacherCourseFragmentScreen(
                    fragment, state, zzc_2, p1 as Composer, p2 as Int
                )
            }
            16 -> {
                val items = zzd as List<*>
                val onItemClick = zzb_2 as Function1<Any?, Unit>
                return TeacherKidsCourseFragmentScreenKt.renderTeacherKidsScreen(
                    items, onItemClick, zzc_2, p1 as Composer, p2 as Int
                )
            }
            17 -> {
                val fragment = zzd as TeacherCoursesListFragment
                val state = zzb_2 as List<*>
                return TeacherCoursesListFragment.invokeTeacherCoursesListScreen(
                    fragment, state, zzc_2, p1 as Composer, p2 as Int
                )
            }
            else -> {
                // Any kind without its own branch falls through to here. This includes 6, negative
                // values and values above 17. zzd must then be a TeacherCoursesListFragment and
                // zzb_2 an Item, or the cast throws.
                val fragment = zzd as TeacherCoursesListFragment
                val item = zzb_2 as Item
                return TeacherCoursesListFragment.invokeCourseItem(fragment, item, zzc_2, p1 as Composer, p2 as Int)
            }
        }
        return Unit
    }
}
