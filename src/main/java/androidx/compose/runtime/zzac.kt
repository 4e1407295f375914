@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package androidx.compose.runtime

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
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
import app.dispatch.StateCallback
import androidx.compose.runtime.internal.ComposableLambda
import kotlin.jvm.functions.Function2
import functions.BottomSheetScreen
import items.IndexedContent
import kotlin.jvm.functions.Function1
import lambdas.IndexedLambda
import lessons.LessonState
import reactive.ReactiveHelper
import rendering.AnswerRenderer
import app.board.StateHolder
import ui.ComposedModifiers
import androidx.compose.ui.unit.IntSize
import widgets.AnswerViews
import widgets.LessonViews
import androidx.compose.ui.materialize
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.graphics.graphicsLayer

/**
 * One Function2 class for many call sites: zza_2 picks the branch in invoke, and each branch
 * casts zzd, zzb_2 and p1 to the types it needs. A mismatched pair fails with ClassCastException.
 */
class zzac(
    @JvmField val zzd: Any?,
    @JvmField val zzb_2: Any?,
    @JvmField val zzc_2: Int,
    @JvmField val zza_2: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * The stored order differs from the parameter order: arg goes to zzb_2 and changed to zzc_2.
     * The tag is always 7, and dummy is never read.
     */
    constructor(target: IndexedContent, changed: Int, arg: Any?, dummy: Int) : this(
        target,
        arg,
        changed,
        7
    )

    constructor(target: ComposableLambda, arg: StateHolder, changed: Int) : this(target, arg, changed, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Every branch casts p2 to Int, even when it only forwards it, so a non-Int p2 fails here
        // rather than later.
        when (zza_2) {
            0 -> {
                val provided = zzd as androidx.compose.runtime.ProvidedValue<*>
                val content = zzb_2 as Function2<Any?, Any?, Any?>
                val composer = p1 as Composer
                p2 as Int
                // Tags 0, 1, 5, 13 and 14 set the low bit of zzc_2 before zzb.zzaa, e.g. 6 becomes
                // 7; a value already odd is unchanged.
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
                // Tags 2, 3, 4, 8, 9, 11, 12, 15, 16, 17 and the else branch pass p2 through
                // unchanged and return the callee's result; the other branches return Unit.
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
            6 -> {
                val content = zzd as ComposableLambda
                val close = zzb_2 as StateHolder

                val flags: Int = p2 as Int
                // `and` binds tighter than `!=`, so this tests the low two bits: flags 2 gives
                // false, while 0, 1 and 3 give true.
                val changed = flags and 3 != 2
                val force = flags and 1
                val composer = p1 as Composer
                // The body runs only when zzao accepts these two values; otherwise zzar is called
                // and nothing below is emitted.
                if (composer.shouldExecute(changed, force)) {
                    // Outer box filling the available space
                    val fillModifier = androidx.compose.ui.Modifier.fillMaxSize()
                    val alignment = androidx.compose.ui.Alignment.TopStart
                    val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(alignment, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val locals = composer.currentCompositionLocalMap
                    val modifier = composer.materialize(fillModifier)
                    val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    // In this branch each zzba is closed by a later zzp(true) and each zzaw by a
                    // zzp(false); adding or dropping one breaks that pairing.
                    composer.startReusableNode()
                    // When zzas is set a new node is built from nodeFactory; otherwise zzbk is
                    // called instead.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy
                    Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(measurePolicy, setMeasurePolicy)
                    val setLocals = androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals
                    Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(locals, setLocals)
                    val setCompositeKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only when zzas is set or the stored value differs,
                    // so an unchanged hash is not rewritten.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash); composer.apply(keyHash, setCompositeKeyHash)
                    }
                    val setModifier = androidx.compose.ui.node.ComposeUiNode.SetModifier
                    Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(modifier, setModifier)
                    content.invoke(androidx.compose.foundation.layout.BoxScopeInstance, composer, 6)

                    // Inner box, only composed while the animation state is set
                    if ((close.isInAnimation as MutableState<Any?>).value as Boolean) {
                        composer.startReplaceGroup(229185314)
                        var sizeState = composer.rememberedValue()
                        val empty = Composer.Empty
                        // Created only when zzal returns the zzn.zza marker, then stored with
                        // zzbh, so later passes reuse the same instance. The callbacks below
                        // follow the same pattern.
                        if (sizeState === empty) {
                            sizeState = mutableStateOf(IntSize.Zero)
                            composer.updateRememberedValue(sizeState)
                        }
                        val size = sizeState as MutableState<Any?>
                        val offsetModifier =
                            androidx.compose.ui.Modifier.offset(androidx.compose.ui.unit.Dp(0.0f), androidx.compose.ui.unit.Dp(zzc_2.toFloat() / 2))
                        var layerBlock = composer.rememberedValue()
                        if (layerBlock === empty) {
                            layerBlock = IndexedLambda(29, close, size)
                            composer.updateRememberedValue(layerBlock)
                        }
                        val layerModifier = offsetModifier.graphicsLayer(
                            layerBlock as androidx.compose.ui.graphics.GraphicsLayerScope.() -> Unit
                        )
                        var sizeCallback = composer.rememberedValue()
                        if (sizeCallback === empty) {
                            sizeCallback = StateCallback(size, 4)
                            composer.updateRememberedValue(sizeCallback)
                        }
                        val boxModifier = layerModifier.onGloballyPositioned(
                            sizeCallback as (androidx.compose.ui.layout.LayoutCoordinates) -> Unit
                        )
                        val innerMeasurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(alignment, false)
                        val innerKeyHash = composer.compositeKeyHashCode.hashCode()
                        val innerLocals = composer.currentCompositionLocalMap
                        val innerModifier = composer.materialize(boxModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(innerMeasurePolicy, setMeasurePolicy)
                        Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(innerLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != innerKeyHash) {
                            composer.updateRememberedValue(innerKeyHash); composer.apply(innerKeyHash, setCompositeKeyHash)
                        }
                        Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(innerModifier, setModifier)
                        val closeAction = (close.closeAction as MutableState<Any?>).value as Function2<Any?, Any?, Any?>?
                        if (closeAction == null) {
                            composer.startReplaceGroup(1470883860)
                        } else {
                            composer.startReplaceGroup(-1476572787)
                            // The close action is always called with 0 as its second argument.
                            closeAction.invoke(composer, 0)
                        }
                        composer.endReplaceGroup()
                        composer.endNode()
                    } else {
                        // A group is opened even when the inner box is skipped, so the zzp(false)
                        // after the if is always balanced.
                        composer.startReplaceGroup(224270140)
                    }
                    composer.endReplaceGroup()
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            7 -> {
                val content = zzd as IndexedContent
                val composer = p1 as Composer
                p2 as Int
                // zzc_2 goes to itemContent as its first argument, and the last argument is the
                // constant zzb.zzaa(1), not a value built from zzc_2.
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
                return AnswerCardKt.renderAnswerCard(key, text, zzc_2, p1 as Composer, p2 as Int)
            }
            10 -> {
                val content = zzd as ComposableLambda
                val composer = p1 as Composer
                p2 as Int
                // Unlike tags 0, 1, 5, 13 and 14, the low bit is set on the result of zzb.zzaa,
                // not on zzc_2 before the call.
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
                // Any tag outside 0..17 lands here, so zzd must then be a
                // TeacherCoursesListFragment.
                val fragment = zzd as TeacherCoursesListFragment
                val item = zzb_2 as Item
                return TeacherCoursesListFragment.invokeCourseItem(fragment, item, zzc_2, p1 as Composer, p2 as Int)
            }
        }
    }
}
