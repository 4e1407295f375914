package androidx.compose.runtime

import app.actions.DispatchFunction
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
import androidx.compose.ui.input.pointer.PointerInputChange as PlaybackEvent
import factories.CollectionFactory
import kotlin.jvm.functions.Function2
import geometry.FloatPairValue
import geometry.packed
import geometry.plus
import gestures.DragController
import holder.StateHolder
import interpolation.InterpolationConfig
import interpolation.InterpolationInput
import interpolation.InterpolationResult
import app.tasks.RectComparator
import lesson.LessonState
import mapping.RectMapper
import model.FeedbackItem
import kotlin.Pair as JsonPair
import androidx.compose.ui.Modifier
import modifiers.FloatSpanner
import paths.UrlPaths
import ru.cloudpayments.sdk.ui.dialogs.PaymentSBPFragment
import saving.SaveScope
import saving.SaveValidator
import scoped.ScopedSet
import sets.ObjectSet
import sets.ObjectSetDefaults
import shared.KeyedValues
import app.evsator.Level2
import sinks.ChangeSink
import sinks.DefaultChangeSink
import app.compose.sound.SoundIcons
import app.state.ChangeFilter
import app.state.ChangeSet
import state.StateChangeObserver
import text.TextSearch
import urls.QueryValues
import urls.UrlBuilder
import urls.UrlParam
import urls.UrlPathSegment

/**
 * Dispatches on zza_2; zzb_2 is cast to the type its branch expects, so a kind paired with the
 * wrong target fails with ClassCastException.
 */
class zzv: Function2<Any?, Any?, Any?> {
    val zza_2: Int
    val zzb_2: Any?

    constructor(target: Any?, ignored: Int, kind: Int) {
        this.zza_2 = kind
        this.zzb_2 = target
    }

    constructor(kind: Int, target: Any?) {
        this.zza_2 = kind
        this.zzb_2 = target
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (zza_2) {
            0 -> {
                var target1: StateHolder = zzb_2 as StateHolder
                // These checks are not exclusive; an event matching several types is handled by
                // each branch in turn.
                if (p2 is zzj) {
                    val set: ObjectSet? = target1.objectSet
                    // The object set is created on the first zzj and stored back, so later events
                    // reuse it.
                    val objects: ObjectSet =
                        if (set == null) run {
                            val defaults: ObjectSet = ObjectSetDefaults.EMPTY
                            val set1: ObjectSet = ObjectSet()
                            target1.objectSet = set1
                            set1
                        } else {
                            set
                        }
                    objects.add(p2)
                    target1.recorder.record(p2)
                }
                if (p2 is zzch) {
                    target1.handleEvent(p2)
                }
                if (p2 is ScopeUpdateScope) {
                    p2.zzd()
                }
                return Unit
            }
            1 -> {
                val sessionInfo: zzce = zzb_2 as zzce
                val set: Set<*> = p1 as Set<*>
                val changes: ChangeSet = p2 as ChangeSet
                var stateMachine: Any? = null
                // The state check and every addition to the pending set happen under one lock, so
                // no change set is half-recorded.
                synchronized(sessionInfo.zzb_2) {
                    // Change sets that arrive while the state is below Idle are dropped, not
                    // queued.
                    if ((sessionInfo.zzt.value as zzby) >= zzby.Idle) {
                        val pending: ObjectSet = sessionInfo.zzg
                        if (set is ScopedSet<*>) {
                            val objects: ObjectSet = set.objects
                            val elements = objects.elements
                            val metadata = objects.metadata
                            val n = metadata.size - 2
                            if (n >= 0) {
                                var i = 0
                                // Walk the occupied slots of the set's hash table, eight control bytes per word
                                while (true) {
                                    var word = metadata[i]
                                    // A word that holds any occupied slot never equals the
                                    // all-high-bits mask, so a group of eight slots with nothing
                                    // stored is skipped without reading its elements.
                                    if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                        // On the last word (i == n) only seven slots are read, on
                                        // every other word eight; for n = 3, i = 3 gives (0).inv()
                                        // = -1, and ushr 31 gives 1, so count is 7.
                                        val count = 8 - (i - n).inv().ushr(31)
                                        var j = 0
                                        while (j < count) {
                                            // A control byte below 128 has its high bit clear and
                                            // marks an occupied slot; empty and deleted slots are
                                            // skipped.
                                            if ((word and 0xFFL) < 128L) {
                                                // Each control word covers eight slots, so slot j of
                                                // word i is element i * 8 + j.
                                                val element = elements[(i shl 3) + j]
                                                // Elements whose filter rejects 1 are never queued.
                                                if (element !is ChangeFilter ||
                                                    element.accepts(1)
                                                ) {
                                                    pending.addElement(element)
                                                }
                                            }
                                            word = word shr 8
                                            j++
                                        }
                                        // A short count only happens on the last word, so this
                                        // ends the walk.
                                        if (count != 8)
                                            break
                                    }
                                    if (i != n) {
                                        i++
                                    } else {
                                        break
                                    }
                                }
                            }
                        } else {
                            for (element in set) {
                                if (element !is ChangeFilter || element.accepts(1)) {
                                    pending.addElement(element)
                                }
                            }
                        }
                        // The continuation is only captured here; it is resumed after the lock is
                        // released.
                        stateMachine = sessionInfo.zzw()
                    }
                }
                // Resuming outside the synchronized block keeps the resumed code from running
                // while the lock is held.
                if (stateMachine != null) {
                    (stateMachine as kotlin.coroutines.Continuation<Unit>).resumeWith(Result.success(Unit))
                }
                return Unit
            }
            2 -> {
                val resultSharedFlowImpl: ChangeSink = zzb_2 as DefaultChangeSink
                val set: Set<*> = p1 as Set<*>
                if (set is ScopedSet<*>) {
                    val objects: ObjectSet = set.objects
                    val elements = objects.elements
                    val metadata = objects.metadata
                    val n = metadata.size - 2
                    if (n >= 0) {
                        var i = 0
                        // Walk the occupied slots of the set's hash table, eight control bytes per word
                        while (true) {
                            var word = metadata[i]
                            if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - (i - n).inv().ushr(31)
                                var j = 0
                                while (j < count) {
                                    if ((word and 0xFFL) < 128L) {
                                        val element = elements[(i shl 3) + j]
                                        // The whole set is submitted once, on the first element
                                        // that passes the filter, and the walk stops there.
                                        if (element !is ChangeFilter || element.accepts(4)) {
                                            resultSharedFlowImpl.submit(set)
                                            return Unit
                                        }
                                    }
                                    word = word shr 8
                                    j++
                                }
                                if (count != 8)
                                    break
                            }
                            if (i != n) {
                                i++
                            } else {
                                break
                            }
                        }
                    }
                    // A scoped set with no accepted element submits nothing.
                    return Unit
                }
                // An empty set cannot contain an accepted element, so it returns without
                // submitting.
                if (set.isEmpty()) {
                    return Unit
                }
                for (element in set) {
                    if (element !is ChangeFilter || element.accepts(4)) {
                        resultSharedFlowImpl.submit(set)
                        return Unit
                    }
                }
                return Unit
            }
            3 -> {
                return TeacherLessonWorkFragment.onAnswerFinished(
                    zzb_2 as TeacherLessonWorkFragment,
                    p1 as FeedbackItem,
                    p2 as Boolean
                )
            }
            4 -> {
                val queryResult: KeyedValues = zzb_2 as QueryValues
                val urlBuilderInit: UrlBuilder = p1 as UrlBuilder
                // Segment, host and path are set before any query parameter is appended.
                urlBuilderInit.appendSegment(UrlPathSegment.ROOT)
                urlBuilderInit.host = "lessons.example"
                UrlPaths.applyPath(urlBuilderInit, "/wp-json/jwt-auth/v1/token/validate/")
                // Each value of a key becomes its own parameter, so a key with two values appears
                // twice; keys with null values add nothing.
                for (key in (queryResult.store as Map<*, *>).keys) {
                    val name: String = key as String
                    val values = queryResult.get(name)
                    if (values != null) {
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
                val end: RectF = p1 as RectF
                val size1: RectF = p2 as RectF

                // Mode 3 asks whether the first rect covers the second; any other mode asks
                // whether the second contains the first's center.
                return when (start.mode) {
                    3 -> RectMapper.toSize(end).covers(RectMapper.toSize(size1))
                    else -> RectMapper.toSize(size1).contains(RectMapper.toSize(end).center())
                }
            }
            7 -> {
                val pointerInput: DragController = zzb_2 as DragController
                val change: PlaybackEvent = p1 as PlaybackEvent
                val delta: FloatPairValue = p2 as FloatPairValue
                // The pointer change is consumed before the offset moves, whatever the delta.
                change.consume()
                val offset: Long = ((pointerInput.dragState as MutableState<Any?>).value as FloatPairValue).packed
                // Unpack the delta's two floats and pack them again before adding them to the offset
                val deltaX: Float = Float.fromBits((delta.packed shr 32).toInt())
                val deltaY: Float = Float.fromBits((delta.packed and 0xFFFFFFFFL).toInt())
                val sum: Long = FloatPairValue.plus(
                    offset,
                    (deltaX.toRawBits().toLong() shl 32) or (deltaY.toRawBits().toLong() and 0xFFFFFFFFL)
                )
                (pointerInput.dragState as MutableState<Any?>).value = FloatPairValue(sum)
                return Unit
            }
            8 -> {
                val modifier: Modifier = zzb_2 as Modifier
                val composer: Composer = p1 as Composer
                SoundIcons.turtleIcon(modifier, composer, updateChangedFlags(1))
                return Unit
            }
            9 -> {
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
                return WordsmanWorkFragment.onPuzzleLetterTapped(
                    zzb_2 as WordsmanWorkFragment,
                    p1 as Int?,
                    p2 as String?
                )
            }
            18 -> {
                return DictionaryCollectionsSubListFragment.onGoalsFilterChanged(
                    zzb_2 as DictionaryCollectionsSubListFragment,
                    p1 as List<Nothing>,
                    p2 as Int
                )
            }
            19 -> {
                return PaymentSBPFragment.zzx(
                    zzb_2 as PaymentSBPFragment,
                    p1 as Composer,
                    p2 as Int?
                )
            }
            20 -> {
                val save: Function2<Any?, Any?, Any?> = zzb_2 as Function2<Any?, Any?, Any?>
                val value: SaveScope = p1 as SaveScope
                val restore: List<*> = save.invoke(value, p2) as List<*>
                val size: Int = restore.size
                var i: Int = 0
                while (i < size) {
                    val element: Any? = restore[i]
                    // Null elements are never passed to the validator.
                    if (element != null) {
                        val validator: SaveValidator? = value.validator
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
                AnswerRenderer.render(answerState, p1 as Composer, updateChangedFlags(1))
                return Unit
            }
            22 -> {
                val communication: ChangeDispatcher = zzb_2 as ChangeDispatcher
                communication.dispatch((p2 as FloatPairValue).packed)
                return Unit
            }
            23 -> {
                (zzb_2 as SaveWriter).write(p1 as Composer, updateChangedFlags(1))
                return Unit
            }
            24 -> {
                val observer: StateChangeObserver = zzb_2 as StateChangeObserver
                val set: Set<*> = p1 as Set<*>
                val changes: ChangeSet = p2 as ChangeSet
                // Lock-free merge of pending change sets: none pending stores the set itself, one
                // set becomes a two-item list, a list gets the set appended.
                while (true) {
                    val old: Any? = observer.pendingChanges.get()
                    val value: Collection<*> = if (old == null) {
                        set
                    } else if (old is Set<*>) {
                        CollectionFactory.listOf(*arrayOf<Any?>(old, set))
                    } else if (old is List<*>) {
                        (old as Collection<*>).plus(
                            CollectionFactory.singletonListOf(set)
                        )
                    } else {
                        // Any other pending value is treated as an error.
                        zzw.zzd("Unexpected notification")
                    }
                    do {
                        // Only the caller whose compare-and-set succeeds may schedule a dispatch,
                        // so a set is never added twice.
                        if (observer.pendingChanges.compareAndSet(old, value)) {
                            // A dispatch is scheduled only when notifyPendingChanges reports true;
                            // otherwise the merged changes wait in pendingChanges.
                            if (observer.notifyPendingChanges()) {
                                observer.onChanged.invoke(DispatchFunction(22, observer))
                            }
                            return Unit
                        }
                    } while (observer.pendingChanges.get() === old)
                }
            }
            else -> return TextSearch.indexOfAny(p1 as CharSequence, zzb_2 as CharArray, p2 as Int, false).takeIf {
                it >= 0
            }?.let {
                JsonPair(
                    it,
                    1
                )
            }
        }
    }
}
