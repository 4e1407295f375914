// Branches of zzp that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README.
// zzp is created with kinds 4 (BillingManager), 8 (GameState), 9 (ActionCallback, lazy.layout.zzv), 10
// (PersonalPlanChangeCourseFragment, TestCommonFinishedFragment), 12 (StringValuesImpl), 13 (lazy.layout.zzv), 15 (DictionaryRepository) and 16
// (PlaybackProgressObserver); the kinds below are made nowhere.
// Kind 12 is made only by StringValuesHolder.switchContext (app/EvsaTor/StringValuesImpl.kt, a Ktor StringValues copy that
// stays out and that nothing calls), so it stands here too (it stood at zzp.kt:95).
package androidx.compose.runtime

import app.evsator.StringValuesHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import app.evsator.zzgn
import app.evsator.zzrl
import app.evsator.zztw
import app.evsator.zzub
import app.evsator.zzuf
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Holds three untyped slots and a kind. leftOutKinds reads zza_2 to pick a branch and casts zzb,
 * zzc and zzd to the types that branch needs, so a slot of the wrong type for its kind throws
 * ClassCastException at its cast.
 */
private class zzpLeftOut(@JvmField val zzb: Any?, @JvmField val zzc: Any?, @JvmField val zzd: Any?, @JvmField val zza_2: Int) {
    fun leftOutKinds(): Any? {
        // Kinds without a branch of their own, such as 0, 4 or 8, reach the else branch and are
        // cast as a crossword question selection. Every branch returns, either Unit or whatever
        // the called function answers.
        when (zza_2) {

            1 -> {
                val source = zzb as androidx.fragment.app.FragmentManager
                val items = zzc as List<*>
                val target = zzd as androidx.fragment.app.Fragment
                // Both calls take the same manager, and they run in this order: the list goes to
                // the first call and the target fragment to the second.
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
                    // zzb is read as any Number, so an Int, a Long or a Double all become a Float
                    // here.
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
                    // zzb is used directly here, with no Number cast.
                    view.zzo(if (duration != null) duration.zzb.toFloat() else 0f)
                }
                session?.zzbl()
                view.zzh = null
                return Unit
            }
            // Kinds 5 to 7 hand their three slots, in slot order, to screen functions and return
            // what those functions return.
            5 -> return onBoardAreaAction(zzb as BoardArea, zzc as List<*>, zzd as kotlin.jvm.internal.Ref.IntRef)
            6 -> return onPairContentAction(zzb as TeacherLessonWorkViewModel.PairContent, zzc as MutableState<*>, zzd as MutableState<*>)
            7 -> return onPairListAction(zzb as SnapshotStateList<Int>, zzc as MutableIntState, zzd as MutableState<*>)
            11 -> {
                val user = zzb as zzrl
                val currentDestination = zzc as Function1<*, *>
                val onUserReceived = zzd as Function0<*>

                // The slots go in reverse order: zzd first, then zzc.
                user.zzd(onUserReceived, currentDestination)
                return Unit
            }
            14 -> {
                val lessonEngine = zzb as zzaci
                val interactionResult = zzc as zzabr
                val completedListener = zzd as a1.zzd

                // The count is stored before the listener runs, so anything the listener reads
                // from lessonEngine.zza is already the new value.
                val wordRightCount = interactionResult.zzb.zzd
                lessonEngine.zza = wordRightCount
                completedListener.invoke()
                return Unit
            }
            17 -> {
                // level is read once, at call time. With level.element 4 the action is skipped,
                // and with 5 or 7 it receives result. Either way Unit is returned, not the
                // action's own answer.
                val level = zzb as kotlin.jvm.internal.Ref.IntRef
                val action = zzc as Function1<zzaae, Unit?>
                val result = zzd as zzaae

                // result is passed on only from level 5 upward.
                if (level.element >= 5)
                    action.invoke(result)
                return Unit
            }
            18 -> {
                // The fragment comes from zzc while both refs come from zzb and zzd, and the call
                // takes the fragment first.
                return PhrasesFinalListFragment.onPhraseAction(
                        zzc as PhrasesFinalListFragment, zzb as ObjectRef<*>, zzd as ObjectRef<*>)
            }
            21 -> {
                return CollectionContentListFragment.onRemoveConfirmed(
                        zzb as RemoveActionPopup, zzc as zzgn, zzd as CollectionContentListFragment)
            }
            22 -> {
                // Kinds 22 and 24 share one shape: the fragment, a nullable string passed on as it
                // is, and a Pair.
                return CollectionsListFragment.onCollectionSelected(zzb as CollectionsListFragment, zzc as String?, zzd as Pair<*, *>)
            }
            23 -> {
                return WordsStartFragment.onPopupOptionSelected(zzb as PopupLayout, zzc as WordsStartFragment, zzd as PopupOption)
            }
            24 -> {
                return PrimaryCatalogListFragment.onCatalogItemSelected(zzb as PrimaryCatalogListFragment, zzc as String?, zzd as Pair<*, *>)
            }
            25 -> {
                // zzc is passed without any cast, so any value, null included, reaches
                // onPopupAction.
                return DictionaryElementViewItem.onPopupAction(zzb as PopupLayout, zzc, zzd as zzgn)
            }
            28 -> {
                return PerevodilkaWorkFragment.onPopupOptionSelected(zzb as PopupOption, zzc as ObjectRef<app.functions.Action>, zzd as PopupLayout)
            }
            12 -> {
                // state is cast to String? before the comparison, so a stored value of another
                // type throws instead of simply not matching.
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
            else -> {
                return CrosswordQuestionsPopup.onQuestionSelected(zzb as ObjectRef<app.functions.Action>, zzc as PopupQuestion, zzd as PopupLayout)
            }
        }
        return Unit
    }
}
