package androidx.compose.runtime

import android.app.Activity

import androidx.compose.runtime.snapshots.SnapshotStateList

import app.EvsaTor.RecordManager
import app.EvsaTor.TeacherLesson
import app.fragments.WordsStartFragment
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import app.fragments.courses.teacher.work.screen.onBoardAreaAction
import app.fragments.courses.teacher.work.screen.onPairContentAction
import app.fragments.courses.teacher.work.screen.onPairListAction
import app.fragments.lists.PhrasesFinalListFragment
import app.fragments.lists.mainCatalog.PrimaryCatalogListFragment
import app.fragments.perevodilka.PerevodilkaWorkFragment
import app.fragments.words.collections.CollectionContentListFragment
import app.fragments.words.collections.CollectionsListFragment
import app.layouts.BoardArea
import app.layouts.PERecyclerViewItems.DictionaryElementViewItem
import app.layouts.PopupLayout
import app.layouts.PopupOption
import app.layouts.PopupQuestion
import app.layouts.popups.CrosswordQuestionsPopup
import app.layouts.popups.RemoveActionPopup

import app.evsator.zzaae
import app.evsator.zzabr
import app.evsator.zzaci
import app.evsator.GameState
import app.evsator.zzgn
import app.evsator.DictionaryCollectionPreview
import app.evsator.WordBank
import app.EvsaTor.DictionaryRepository
import app.evsator.zzmv
import app.evsator.MentorScheduleApi
import app.evsator.zzrl
import app.evsator.zztw
import app.evsator.zzub
import app.evsator.zzuf
import app.evsator.StringValuesHolder
import app.evsator.zzzb

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * One Function0 that picks its action from zza_2 in invoke. The three stored values are cast
 * differently per branch, so their order must match the casts of the chosen kind.
 */
class zzp : Function0<Any?> {
    @JvmField
    val zza_2: Int

    @JvmField
    val zzb: Any?

    @JvmField
    val zzc: Any?

    @JvmField
    val zzd: Any?

    /**
     * kind selects the branch in invoke, and any value above 28 falls to the else branch. first,
     * second and third become zzb, zzc and zzd in that order.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        zza_2 = kind
        zzb = first
        zzc = second
        zzd = third
    }

    override fun invoke(): Any? {
        when (zza_2) {
            1 -> {
                val source = zzb as androidx.fragment.app.FragmentManager
                val items = zzc as List<*>
                val target = zzd as androidx.fragment.app.Fragment
                ts.zzu.zzbl(source, items)
                ts.zzu.zzau(source, target)
                return Unit
            }
            2 -> {
                val source = zzb as f9.zzan
                val view = zzc as bc.zzh
                val session = zzd as androidx.media3.session.zzaa?
                if (source.zzf() < 100) {
                    val duration = source.zzo()
                    view.zzo(if (duration != null) (duration.zzb as Number).toFloat() else 0f)
                } else {
                    view.zzo(0f)
                }
                session?.zzbl()
                // zzh is cleared on every path, after the session callback.
                view.zzh = null
                return Unit
            }
            3 -> {
                val player: zzuf = zzb as zztw
                val view = zzc as bc.zzh
                val session = zzd as androidx.media3.session.zzaa?
                if (player.zzf() < 100) {
                    val duration: zzub? = player.zzl_2
                    view.zzo(if (duration != null) duration.zzb.toFloat() else 0f)
                }
                session?.zzbl()
                view.zzh = null
                return Unit
            }
            4 -> {
                val finished = zzb as kotlin.jvm.internal.Ref.BooleanRef
                val counter = zzc as kotlin.jvm.internal.Ref.IntRef
                val pending = zzd as ArrayList<*>
                // The UI post needs both "not finished" and a counter already above zero, so the
                // first call never posts. Example: call one moves the counter from 0 to 1 with no
                // post; call two posts and leaves it at 2.
                if (!finished.element) {
                    if (counter.element > 0) {
                        val activity: Activity? = app.billing.AppActions.currentActivity
                        activity?.runOnUiThread { app.evsator.PurchaseManager.answerPrices(pending) }
                    }
                }
                // The counter advances on every call, including finished ones and calls with no
                // activity.
                counter.element = counter.element + 1
                return Unit
            }
            5 -> return onBoardAreaAction(zzb as BoardArea, zzc as List<*>, zzd as kotlin.jvm.internal.Ref.IntRef)
            6 -> return onPairContentAction(zzb as TeacherLessonWorkViewModel.PairContent, zzc as MutableState<*>, zzd as MutableState<*>)
            7 -> return onPairListAction(zzb as SnapshotStateList<Int>, zzc as MutableIntState, zzd as MutableState<*>)
            8 -> {
                val handler = zzb as GameState
                val onResult = zzc as Function1<String?, Unit?>
                val onDone = zzd as Function0<Unit?>
                handler.requestWord(onDone as () -> Unit, onResult as (app.evsator.DanetkaWord?) -> Unit)
                return Unit
            }
            9 -> {
                val context = zzb as MentorScheduleApi
                val navController = zzc
                val currentDestination = zzd as Function1<*, *>

                app.api.ApiClient(7).get(
                    app.dispatch.CaseHandler(context, navController, currentDestination, 17),
                    "/mentors/student/lessons"
                )
                return Unit
            }
            10 -> {
                val context = zzb as MentorScheduleApi
                val currentUser = zzc as Function0<*>
                val currentFirestoreLogin = zzd as Function1<*, *>

                val task = f9.zzg(context, currentUser, currentFirestoreLogin)
                zzzb.zzab(task)
                return Unit
            }
            11 -> {
                val user = zzb as zzrl
                val currentDestination = zzc as Function1<*, *>
                val onUserReceived = zzd as Function0<*>

                user.zzd(onUserReceived, currentDestination)
                return Unit
            }
            12 -> {
                val context = zzb as StringValuesHolder
                val contentString = zzc as String?
                val action = zzd as Function0<Unit?>

                // The action runs only when the stored value equals contentString, and two nulls
                // also match. Clearing the stored value afterwards stops a repeated non-empty
                // contentString from firing again.
                if ((context.state as String?) == contentString) {
                    action.invoke()
                    context.state = ""
                }
                return Unit
            }
            13 -> {
                val savedProcesses = zzb as kotlin.jvm.internal.Ref.IntRef
                val lesson = zzc as TeacherLesson
                val whenDone = zzd as Function0<*>

                // whenDone fires once the count reaches the task count. With 3 tasks the third
                // call fires it. Every later call fires it too because the test is >=, and with no
                // tasks the first call fires it.
                savedProcesses.element++
                if (savedProcesses.element >= lesson.knowledges.size) {
                    whenDone.invoke()
                }
                return Unit
            }
            14 -> {
                val lessonEngine = zzb as zzaci
                val interactionResult = zzc as zzabr
                val completedListener = zzd as a1.zzd

                val wordRightCount = interactionResult.zzb.zzd
                lessonEngine.zza = wordRightCount
                completedListener.invoke()
                return Unit
            }
            15 -> {
                val result = zzb as zzmv
                val processor = zzc as RecordManager
                val onSuccess = zzd as Function0<Unit?>

                // All six fields must be non-null. Otherwise the record is left as it was and
                // onSuccess is not called.
                if (result.zza == null || result.zzb == null || result.zzc == null || result.zzd == null || result.zze == null || result.zzf == null) {
                    return Unit
                }

                processor.record = result
                onSuccess.invoke()
                return Unit
            }
            16 -> {
                DictionaryRepository.loadExam(zzb as DictionaryCollectionPreview, zzc as (WordBank) -> Unit, zzd as () -> Unit)
                return Unit
            }
            17 -> {
                val level = zzb as kotlin.jvm.internal.Ref.IntRef
                val action = zzc as Function1<zzaae, Unit?>
                val result = zzd as zzaae

                // result is passed on only from level 5 upward.
                if (level.element >= 5)
                    action.invoke(result)
                return Unit
            }
            18 -> {
                return PhrasesFinalListFragment.onPhraseAction(
                        zzc as PhrasesFinalListFragment, zzb as ObjectRef<*>, zzd as ObjectRef<*>)
            }
            21 -> {
                return CollectionContentListFragment.onRemoveConfirmed(
                        zzb as RemoveActionPopup, zzc as zzgn, zzd as CollectionContentListFragment)
            }
            22 -> {
                return CollectionsListFragment.onCollectionSelected(zzb as CollectionsListFragment, zzc as String?, zzd as Pair<*, *>)
            }
            23 -> {
                return WordsStartFragment.onPopupOptionSelected(zzb as PopupLayout, zzc as WordsStartFragment, zzd as PopupOption)
            }
            24 -> {
                return PrimaryCatalogListFragment.onCatalogItemSelected(zzb as PrimaryCatalogListFragment, zzc as String?, zzd as Pair<*, *>)
            }
            25 -> {
                return DictionaryElementViewItem.onPopupAction(zzb as PopupLayout, zzc, zzd as zzgn)
            }
            28 -> {
                return PerevodilkaWorkFragment.onPopupOptionSelected(zzb as PopupOption, zzc as ObjectRef<app.functions.Action>, zzd as PopupLayout)
            }
            else -> {
                return CrosswordQuestionsPopup.onQuestionSelected(zzb as ObjectRef<app.functions.Action>, zzc as PopupQuestion, zzd as PopupLayout)
            }
        }
    }
}
