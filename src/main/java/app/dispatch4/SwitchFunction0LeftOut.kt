/*
 * Maps a tag to one callback handler. The object keeps the tag and two untyped slots, and
 * leftOutKinds casts the slots to the types that tag's handler expects and returns whatever the
 * handler returns. Most tags read the receiver from extra1 and the argument from extra2, while
 * tags 8, 18 and 20 read them the other way round. Tag 22 has no branch, so it and any other
 * unlisted tag reach the else branch, which treats the pair as an OptionsPopup and a
 * TeacherLesson.Knowledge.
 */
package app.dispatch4

import android.content.Context
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.EvsaTor.TeacherLesson
import app.fragments.BaseFragment
import app.fragments.ap.AudiopuzzlesWorkFragment
import app.fragments.comments.CommentsListFragment
import app.fragments.comments.`CommentsListFragment$initUI$removeCallback$1`
import app.fragments.lists.history.HistoryListFragment
import app.fragments.lists.mainCatalog.PrimaryCatalogListFragment
import app.fragments.lists.search.SearchBaseFragment
import app.fragments.lists.search.SearchPrimaryListFragment
import app.fragments.lists.telteRen.SecondaryCatalogListFragment
import app.fragments.login.LoginWithoutPasswordFragment
import app.fragments.perevodilka.PerevodilkaWorkFragment
import app.fragments.phrasesMaster.PhrasesMasterBaseWorkFragment
import app.fragments.words.training.TrainingWordsWorkFragment
import app.fragments.wordsman.WordsmanWorkFragment
import app.layouts.CachedImageView
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.PERecyclerViewItems.ResultBaseViewItem
import app.layouts.PERecyclerViewItems.VideoExampleViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.DictionaryCollectionViewItem
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem
import app.layouts.StyledTextView
import app.layouts.popups.ConfirmRegistrationLessonPopup
import app.layouts.popups.HintPopup
import app.layouts.popups.OptionsPopup
import app.layouts.popups.TaskResultPopup
import app.buttons.SoundButton
import config.ResolverConfig
import app.payment2.MultiRoleHolder
import kotlin.jvm.internal.Ref
import app.evsator.HistoryItem
import app.evsator.LessonContent
import app.evsator.RegistrationLesson
import app.evsator.SectionModel
import models.SortedSearchResult
import app.evsator.TextListModel
import resolver.AppResolver
import ru.cloudpayments.sdk.api.models.SBPBanksItem
import ru.cloudpayments.sdk.ui.dialogs.PaymentSBPFragment

/**
 * Branches of SwitchFunction0 that no app code creates (only tag 22 is created, by TrashItem; the item/fragment constructor is called nowhere); kept aside, not built: see README.
 */
private class SwitchFunction0LeftOut(
    val tag: Int,
    val extra1: Any?,
    val extra2: Any?,
) {
    /**
     * Parameter order differs from storage: the fragment goes into extra1 and the item into
     * extra2, the layout that tags 18 and 20 read.
     */
    constructor(item: BaseRecyclerViewItem, fragment: BaseFragment, tag: Int) : this(
        tag,
        extra1 = fragment,
        extra2 = item,
    )


    /**
     * The casts to Function0<Unit> and to the function type in tag 19 check only the raw interface
     * at run time, which is why the warning is suppressed. A slot of the wrong class, or a null
     * cast to a non-null type, throws when its branch runs.
     */
    @Suppress("UNCHECKED_CAST")
    private fun leftOutKinds(): Any? {
        return when (tag) {
            // The value returned by BaseFragment.runCallback becomes the method's result, as each
            // handler's return value does in the other branches.
            0 -> {
                (extra1 as BaseFragment).let { fragment ->
                    BaseFragment.runCallback(fragment, extra2 as Function0<Unit>)
                }
            }

            // Tag 1 keeps the history item in extra1 and the list fragment in extra2, and the
            // handler takes them in that same order.
            1 -> {
                (extra1 as HistoryItem).let { item ->
                    HistoryListFragment.onItemClick(item, extra2 as HistoryListFragment)
                }
            }

            2 -> {
                (extra1 as AudiopuzzlesWorkFragment).let { fragment ->
                    AudiopuzzlesWorkFragment.showCurrentPiece(fragment, extra2 as LessonContent)
                }
            }

            // Tags 3, 4 and 5 all act on a PrimaryCatalogListFragment in extra1, sending extra2 to
            // the compilation, preview or category handler.
            3 -> {
                (extra1 as PrimaryCatalogListFragment).let { fragment ->
                    PrimaryCatalogListFragment.onCompilationClicked(fragment, extra2 as SectionModel)
                }
            }

            // extra2 is passed without a cast, so any value, including null, reaches the handler.
            4 -> {
                (extra1 as PrimaryCatalogListFragment).let { fragment ->
                    PrimaryCatalogListFragment.onPreviewClicked(fragment, extra2)
                }
            }

            5 -> {
                (extra1 as PrimaryCatalogListFragment).let { fragment ->
                    PrimaryCatalogListFragment.onCategoryClicked(fragment, extra2 as TextListModel)
                }
            }

            // Tags 6, 10, 21 and 24 share one layout: the result popup in extra1 and, in extra2,
            // the work fragment whose handler reacts to it.
            6 -> {
                (extra1 as TaskResultPopup).let { popup ->
                    TrainingWordsWorkFragment.openWordsListFromPopup(popup, extra2 as TrainingWordsWorkFragment)
                }
            }

            7 -> {
                (extra1 as MultiRoleHolder).let { holder ->
                    val config = extra2 as ResolverConfig
                    // Unlike the other tags, this returns a new AppResolver as the callback
                    // result. The holder's primary must be a Context.
                    AppResolver(holder.primary as Context, config.options)
                }
            }

            // The roles are swapped here: extra2 is the fragment, and extra1 is forwarded uncast.
            8 -> {
                (extra2 as SearchBaseFragment).let { fragment ->
                    SearchBaseFragment.open(extra1, fragment)
                }
            }

            9 -> {
                (extra1 as SearchPrimaryListFragment).let { fragment ->
                    SearchPrimaryListFragment.forwardOpenTelteRen(fragment, extra2 as SortedSearchResult)
                }
            }

            10 -> {
                (extra1 as TaskResultPopup).let { popup ->
                    WordsmanWorkFragment.showRatingAfterClose(popup, extra2 as WordsmanWorkFragment)
                }
            }

            // Tags 11, 15 and 16 all take a CachedImageView in extra2, each with a different
            // receiver type in extra1.
            11 -> {
                (extra1 as CommentsListFragment).let { fragment ->
                    CommentsListFragment.onTextChangedUpdateSend(fragment, extra2 as CachedImageView)
                }
            }

            // Tags 12 and 13 both need a CommentsListFragment in extra2. Tag 12 pairs it with the
            // swiped ViewHolder, and tag 13 pairs it with a Ref.ObjectRef whose element type is
            // not checked.
            12 -> {
                (extra1 as ViewHolder).let { swiped ->
                    `CommentsListFragment$initUI$removeCallback$1`.onSwipeDeleteComment(
                        swiped,
                        extra2 as CommentsListFragment,
                    )
                }
            }

            13 -> {
                (extra1 as Ref.ObjectRef<*>).let { ref ->
                    `CommentsListFragment$initUI$removeCallback$1`.onRefreshItemTouchHelper(
                        ref,
                        extra2 as CommentsListFragment,
                    )
                }
            }

            // As with tag 4, openPreviewForItem gets extra2 as it is, so its own code decides what
            // a wrong type or a null does.
            14 -> {
                (extra1 as SecondaryCatalogListFragment).let { fragment ->
                    SecondaryCatalogListFragment.openPreviewForItem(fragment, extra2)
                }
            }

            15 -> {
                (extra1 as ResultBaseViewItem).let { item ->
                    ResultBaseViewItem.removePlayerChild(item, extra2 as CachedImageView)
                }
            }

            16 -> {
                (extra1 as VideoExampleViewItem).let { item ->
                    VideoExampleViewItem.removeFromPlayer(item, extra2 as CachedImageView)
                }
            }

            // The cast to a non-null String means a null message throws before the fragment is
            // called.
            17 -> {
                (extra1 as LoginWithoutPasswordFragment).let { fragment ->
                    LoginWithoutPasswordFragment.showAutologinSentMessage(fragment, extra2 as String)
                }
            }

            // The item is read from extra2 and the fragment from extra1, matching the secondary
            // constructor.
            18 -> {
                (extra2 as DictionaryCollectionViewItem).let { item ->
                    DictionaryCollectionViewItem.onCollectionClick(item, extra1 as BaseFragment)
                }
            }

            // Only the Function1 type is checked at runtime. A function taking some other
            // parameter type fails only when it is called.
            19 -> {
                (extra1 as (SBPBanksItem) -> Unit).let { function ->
                    PaymentSBPFragment.zzw(function, extra2 as SBPBanksItem)
                }
            }

            // Tag 20 reads the item from extra2 and the fragment from extra1, as tag 18 does, but
            // it needs a DictionaryCollectionSubViewItem.
            20 -> {
                (extra2 as DictionaryCollectionSubViewItem).let { item ->
                    DictionaryCollectionSubViewItem.onCollectionClick(item, extra1 as BaseFragment)
                }
            }

            21 -> {
                (extra1 as TaskResultPopup).let { popup ->
                    PerevodilkaWorkFragment.openAnswersAfterResult(popup, extra2 as PerevodilkaWorkFragment)
                }
            }


            // extra2 is cast to a nullable String, so a null url is accepted here, unlike the
            // String in tag 17.
            23 -> {
                (extra1 as SoundButton).let { soundButton ->
                    val currentUrl = extra2 as String?
                    // Drop the url that failed and restart from the first remaining one
                    soundButton.urls = soundButton.urls
                        ?.filterTo(ArrayList()) {
                            (it as String?) != currentUrl
                        }
                    // The index restarts at 0 because the list has shifted. Every copy of the
                    // failed url is removed, and a null url removes null entries. If urls is null,
                    // it stays null.
                    soundButton.currentIndex = 0
                    // Playback is retried even when the filter has removed every url.
                    soundButton.playSound()
                }
                // The branch yields Unit explicitly, so its result does not depend on what
                // playSound returns.
                Unit
            }

            24 -> {
                (extra1 as TaskResultPopup).let { popup ->
                    PhrasesMasterBaseWorkFragment.showRatingPager(popup, extra2 as PhrasesMasterBaseWorkFragment)
                }
            }

            // The List<*> cast checks only that extra2 is a List, not what the list contains.
            25 -> {
                (extra1 as ConfirmRegistrationLessonPopup).let { popup ->
                    ConfirmRegistrationLessonPopup.onCodeCorrect(popup, extra2 as List<*>)
                }
            }

            26 -> {
                (extra1 as ConfirmRegistrationLessonPopup).let { popup ->
                    ConfirmRegistrationLessonPopup.onGetNewCodeRequested(popup, extra2 as RegistrationLesson)
                }
            }

            // Tag 27 reads the step from extra1 and the popup it belongs to from extra2.
            27 -> {
                (extra1 as HintPopup.Step).let { step ->
                    HintPopup.runStepClick(step, extra2 as HintPopup)
                }
            }

            // Tag 28 and the else branch both expect an OptionsPopup in extra1. They differ only
            // in the type of extra2: a StyledTextView here and a TeacherLesson.Knowledge in the
            // else branch.
            28 -> {
                (extra1 as OptionsPopup).let { popup ->
                    OptionsPopup.updateLikeState(popup, extra2 as StyledTextView)
                }
            }

            else -> {
                (extra1 as OptionsPopup).let { popup ->
                    OptionsPopup.openTeacherHistoryAnswers(popup, extra2 as TeacherLesson.Knowledge)
                }
            }
        }
    }
}
