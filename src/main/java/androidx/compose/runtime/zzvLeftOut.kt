// Branches of zzv that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README.
// zzv is created with kinds 7 (app/board/GestureHandler.java), 8 (app/compose/sound/SoundIconsKt.java) and 24 (the
// else branch, app/state/SnapshotStateObserver.kt); kinds 3-6 and 9-23 below are made nowhere.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package androidx.compose.runtime

import android.graphics.RectF
import animation.AnimationHost
import animation.AnimationRunner
import answers.AnswerRenderer
import answers.ChangeDispatcher
import answers.SaveWriter
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.fragments.crosswords.CrosswordsWorkFragment
import app.fragments.lists.mainCatalog.BooksListFragment
import app.fragments.lists.mainCatalog.DialogsListFragment
import app.fragments.lists.mainCatalog.ExercisesListFragment
import app.fragments.lists.mainCatalog.PodcastsListFragment
import app.fragments.lists.mainCatalog.TranslatesListFragment
import app.fragments.lists.mainCatalog.VideopuzzlesListFragment
import app.fragments.lists.telteRen.DictionaryCollectionsSubListFragment
import app.fragments.wordsman.WordsmanWorkFragment
import app.layouts.CrosswordCellView
import kotlinx.coroutines.launch
import interpolation.InterpolationConfig
import interpolation.InterpolationInput
import interpolation.InterpolationResult
import app.tasks.RectComparator
import lesson.LessonState
import mapping.RectMapper
import model.FeedbackItem
import modifiers.FloatSpanner
import paths.UrlPaths
import ru.cloudpayments.sdk.ui.dialogs.PaymentSBPFragment
import saving.SaveScope
import saving.SaveValidator
import shared.KeyedValues
import app.evsator.Level2
import urls.QueryValues
import urls.UrlBuilder
import urls.UrlParam
import urls.UrlPathSegment

/**
 * Keeps a kind and one captured value. leftOutKinds dispatches on zza_2 and combines zzb_2 with
 * the two call arguments p1 and p2, casting each to the type its branch expects, so a mismatched
 * value throws ClassCastException.
 */
private class zzvLeftOut(val zza_2: Int, val zzb_2: Any?) {
    /**
     * The answer depends on the kind: true for 9, an InterpolationResult for 16, an ArrayList or
     * null for 20, and Unit for 4 and 21 to 23. The other kinds return the called function's own
     * result.
     */
    fun leftOutKinds(p1: Any?, p2: Any?): Any? {
        when (zza_2) {

            3 -> {
                return TeacherLessonWorkFragment.onAnswerFinished(
                    zzb_2 as TeacherLessonWorkFragment,
                    p1 as FeedbackItem,
                    p2 as Boolean
                )
            }
            4 -> {
                // The captured value is the query source, p1 is the builder that gets filled in,
                // and p2 is not read.
                val queryResult: KeyedValues = zzb_2 as QueryValues
                val urlBuilderInit: UrlBuilder = p1 as UrlBuilder
                // Segment, host and path are set before any query parameter is appended.
                urlBuilderInit.appendSegment(UrlPathSegment.ROOT)
                urlBuilderInit.host = "lessons.example"
                UrlPaths.applyPath(urlBuilderInit, "/wp-json/jwt-auth/v1/token/validate/")
                // Each value of a key becomes its own parameter, so a key with two values appears
                // twice; keys with null values add nothing.
                for (key in (queryResult.store as Map<*, *>).keys) {
                    // Keys come from the store map, and a key that is not a String throws at this
                    // cast. Each key's values are then fetched through get.
                    val name: String = key as String
                    val values = queryResult.get(name)
                    if (values != null) {
                        // Example: a key page holding the values 1 and 2 appends the pair (page,
                        // 1) and then the pair (page, 2), in the order get returns them.
                        for (item in values) {
                            val value: String = item as String
                            urlBuilderInit.parameters.append(UrlParam.of(name, false), UrlParam.of(value, false))
                        }
                    }
                }
                return Unit
            }
            5 -> {
                return CrosswordsWorkFragment.onCellSelected(
                    zzb_2 as CrosswordsWorkFragment,
                    p1 as CrosswordCellView,
                    p2 as List<CrosswordCellView>
                )
            }
            6 -> {
                val start: RectComparator = zzb_2 as RectComparator
                // Whatever the names say, end is simply the first rect, from p1, and size1 the
                // second, from p2. RectMapper turns both into sizes before they are compared.
                val end: RectF = p1 as RectF
                val size1: RectF = p2 as RectF

                // Mode 3 asks whether the first rect covers the second; any other mode asks
                // whether the second contains the first's center.
                return when (start.mode) {
                    3 -> RectMapper.toSize(end).covers(RectMapper.toSize(size1))
                    else -> RectMapper.toSize(size1).contains(RectMapper.toSize(end).center())
                }
            }
            9 -> {
                // Both ends must arrive boxed as Float, so an Int in p1 or p2 fails the cast.
                val host: AnimationHost = zzb_2 as AnimationHost
                val startValue: Float = p1 as Float
                val endValue: Float = p2 as Float

                // The animation is only launched; true is returned at once, without waiting for it
                // to finish.
                host.coroutineScope().launch(
                    block = AnimationRunner(host, startValue, endValue, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
                )
                return true
            }
            10 -> {
                // Kinds 10 to 15 share one shape: the list screen, a goals list cast unchecked so
                // its elements are not checked here, and a Level2 that may be null.
                return BooksListFragment.invokeOpenTelteRenWithGoalsAndLevel(
                    zzb_2 as BooksListFragment,
                    p1 as List<Nothing>,
                    p2 as Level2?
                )
            }
            11 -> {
                return DialogsListFragment.invokeOpenTelteRenWithGoalsAndLevel(
                    zzb_2 as DialogsListFragment,
                    p1 as List<Nothing>,
                    p2 as Level2?
                )
            }
            12 -> {
                return ExercisesListFragment.invokeOpenTelteRenWithGoalsAndLevel(
                    zzb_2 as ExercisesListFragment,
                    p1 as List<Nothing>,
                    p2 as Level2?
                )
            }
            13 -> {
                // Kinds 13 to 15 call methods with other names than kinds 10 to 12, but with the
                // same three arguments.
                return PodcastsListFragment.openTelteRenWithGoals(
                    zzb_2 as PodcastsListFragment,
                    p1 as List<Nothing>,
                    p2 as Level2?
                )
            }
            14 -> {
                return TranslatesListFragment.openGoalsTelteRen(
                    zzb_2 as TranslatesListFragment,
                    p1 as List<Nothing>,
                    p2 as Level2?
                )
            }
            15 -> {
                return VideopuzzlesListFragment.openGoalsTelteRen(
                    zzb_2 as VideopuzzlesListFragment,
                    p1 as List<Nothing>,
                    p2 as Level2?
                )
            }
            16 -> {
                val floatAnimationSpec: FloatSpanner = zzb_2 as FloatSpanner
                // Only the value of p1 goes into span, after 0L and before the config. The span's
                // answer is wrapped in a new InterpolationResult.
                val initialVelocity: InterpolationInput = p1 as InterpolationInput
                val config: InterpolationConfig = p2 as InterpolationConfig
                // The span is always taken from time 0.
                return InterpolationResult(
                    floatAnimationSpec.span(
                        0L,
                        initialVelocity.value,
                        config
                    )
                )
            }
            17 -> {
                // Both arguments are nullable and reach onPuzzleLetterTapped unchanged.
                return WordsmanWorkFragment.onPuzzleLetterTapped(
                    zzb_2 as WordsmanWorkFragment,
                    p1 as Int?,
                    p2 as String?
                )
            }
            18 -> {
                // p2 is cast to a non-null Int, so a null p2 throws here.
                return DictionaryCollectionsSubListFragment.onGoalsFilterChanged(
                    zzb_2 as DictionaryCollectionsSubListFragment,
                    p1 as List<Nothing>,
                    p2 as Int
                )
            }
            19 -> {
                // The Composer from p1 and the nullable Int from p2 are passed through as they
                // are.
                return PaymentSBPFragment.zzx(
                    zzb_2 as PaymentSBPFragment,
                    p1 as Composer,
                    p2 as Int?
                )
            }
            20 -> {
                // The captured function is the save step. It is called with the scope and p2, and
                // its answer must be a List or the cast throws.
                val save: Function2<Any?, Any?, Any?> = zzb_2 as Function2<Any?, Any?, Any?>
                val value: SaveScope = p1 as SaveScope
                val restore: List<*> = save.invoke(value, p2) as List<*>
                // The size is read once, so the loop checks exactly the elements present when save
                // returned.
                val size: Int = restore.size
                var i: Int = 0
                while (i < size) {
                    val element: Any? = restore[i]
                    // Null elements are never passed to the validator.
                    if (element != null) {
                        // The validator is read from the scope for every element, and when it is
                        // null every element passes.
                        val validator: SaveValidator? = value.validator
                        // Example: for a result [a, null, b] whose validator rejects b, the null
                        // at index 1 is skipped and the exception message names index 2 and b.
                        if (validator != null && !validator.canBeSaved(element)) {
                            // The first element the validator rejects aborts the save, naming its
                            // index.
                            throw IllegalArgumentException(("item at index " + i + " can't be saved: " + element).toString())
                        }
                    }
                    i++
                }
                // An empty result is saved as null; otherwise a new ArrayList copy of the result
                // is returned.
                return if (!restore.isEmpty()) ArrayList(restore) else null
            }
            21 -> {
                val answerState: LessonState = zzb_2 as LessonState
                // Kinds 21 and 23 call a composable with the Composer from p1 and with changed
                // flags from updateChangedFlags(1). The Int in p2 is not read.
                AnswerRenderer.render(answerState, p1 as Composer, updateChangedFlags(1))
                return Unit
            }
            22 -> {
                val communication: ChangeDispatcher = zzb_2 as ChangeDispatcher
                // Here p1 is not read. p2 must be a FloatPairValue, and only its packed value is
                // dispatched.
                communication.dispatch((p2 as FloatPairValue).packed)
                return Unit
            }
            23 -> {
                (zzb_2 as SaveWriter).write(p1 as Composer, updateChangedFlags(1))
                return Unit
            }
        }
        // Kinds without a branch, such as 1, 2, 7, 8 or 24, reach here and return Unit with no
        // effect.
        return Unit
    }
}
