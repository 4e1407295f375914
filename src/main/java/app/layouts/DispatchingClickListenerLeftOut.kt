/*
 * Runs the click action picked by mode. Each branch casts handler and data to the types it
 * expects, then does one of four things: runs a lambda, updates a filter bar's selection, steps
 * through a list of paths, or passes both values and the clicked view to a method of a fragment,
 * list item or popup. A mode without its own branch reaches the ShopPopup branch, for example 2,
 * 3, 4, 17 or any mode above 28. A value of the wrong type throws ClassCastException at its cast.
 */
package app.layouts

import android.support.v4.media.session.zzb
import app.evsator.AuthProvider
import app.evsator.CategoryInfo
import app.evsator.CoursePlan
import app.evsator.CrosswordField
import app.evsator.DictionaryCollectionPreview
import app.evsator.Difficulty
import app.evsator.Product
import app.evsator.ItemDetails as QuestionItem
import app.evsator.ResponseItem
import app.evsator.Recurrent
import app.evsator.SkillItem
import app.evsator.TitledItem
import app.fragments.crosswords.CrosswordsStartFragment
import app.fragments.duel.DuelGameFragment
import app.fragments.login.BaseLoginFragment
import app.fragments.login.onboarding.OnboardingWorkFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.fragments.tests.TestCommonFinishedFragment
import app.fragments.vp.VideopuzzleWorkFragment
import app.layouts.PERecyclerViewItems.mainCatalog.BannerViewItem
import app.layouts.PERecyclerViewItems.mainCatalog.DictionaryCollectionViewItem
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem
import app.layouts.popups.BookAnnotationPopup
import app.layouts.popups.CrosswordQuestionsPopup
import app.layouts.popups.LoginWithAnotherUserPopup
import app.layouts.popups.OptionsPopup
import app.layouts.popups.PlayerPlaybackPopup
import app.layouts.popups.ReaderOptionsPopup
import app.layouts.popups.ShopPopup
import filtering.FilterCallbackListener
import kotlin.Pair as JsonPair
import kotlin.jvm.internal.Ref.IntRef
import ru.cloudpayments.sdk.ui.dialogs.PaymentMirPayFragment

/**
 * Branches of DispatchingClickListener that no app code creates (only modes 2, 3, 4 and 17 are created: CachedImageView, PhraseMasterLayout, TimezonePickerView, CollectionViewItem); kept aside, not built: see README.
 */
private class DispatchingClickListenerLeftOut(private val mode: Int, private val handler: Any?, private val data: Any?) {
        /**
         * Takes the clicked view, which most branches pass on as their last argument; any result
         * of the called method is dropped.
         */
        private fun leftOutKinds(view: View) {
            when (mode) {
                0 -> @Suppress("UNCHECKED_CAST") (handler as (LabelBox) -> Unit).invoke(data as LabelBox)
                1 -> @Suppress("UNCHECKED_CAST") run {
                    val fb = handler as FilterBar
                    val p = data as JsonPair<*, *>
                    // Clearing first makes each tap replace the selection: afterwards the pair's
                    // second value is the only selected filter, and the pair's first value is not
                    // used.
                    val filters = fb.selectedFilters
                    filters.clear()
                    filters.add(p.second)
                    val listener = fb.listener
                    // The listener is read once into a local, so the null check and the callback
                    // use the same listener.
                    if (listener != null) {
                        (listener as FilterCallbackListener).callback.invoke(filters)
                    }
                    // Button states are refreshed only after the callback has run, and only when
                    // selectStateEnabled is set.
                    if (fb.selectStateEnabled) fb.refreshButtons()
                }
                // handler is the list of paths and data is an IntRef shared across taps, holding
                // the index of the next path to use.
                5 -> @Suppress("UNCHECKED_CAST") run {
                    val files = handler as List<String?>
                    val index = data as IntRef
                    // getOrNull gives null both past the end and at a null entry; either case
                    // resets the index to 0 and takes the first entry, so for paths a, b, c the
                    // taps go a, b, c, a, b and so on.
                    val path = files.getOrNull(index.element) ?: run {
                        index.element = 0
                        files.getOrNull(0)
                    }
                    // The call is skipped when path is still null, which happens with an empty
                    // list or a null first entry.
                    if (path != null) zzb.zzao(path, ClientSwitchControl(4))
                    // The index moves on even when the call was skipped; after the reset above it
                    // becomes 1, so the next tap takes the second entry.
                    index.element++
                }
                // From here the argument order follows each target method: the fragment or popup
                // is handler in some modes and data in others, as here, where the Recurrent is
                // handler.
                6 -> ProfileSettingsFragment.onCancelSubscriptionClicked(handler as Recurrent, data as ProfileSettingsFragment, view)
                7 -> ProfileSettingsFragment.onAvatarClicked(handler as ProfileSettingsFragment, data as CachedImageView, view)
                8 -> CrosswordsStartFragment.onDifficultyClick(handler as CrosswordsStartFragment, data as Difficulty, view)
                9 -> CrosswordsStartFragment.onFieldSizeClick(handler as CrosswordsStartFragment, data as CrosswordField, view)
                10 -> TestCommonFinishedFragment.onCourseClicked(handler as TestCommonFinishedFragment, data as CoursePlan, view)
                11 -> DuelGameFragment.onCategoryClick(handler as DuelGameFragment, data as CategoryInfo, view)
                // This branch calls a method on data itself, passing handler as the answer pair;
                // the view is not passed.
                12 -> @Suppress("UNCHECKED_CAST") (data as DuelGameFragment).submitAnswer(handler as JsonPair<LabelBox, ResponseItem?>)
                13 -> VideopuzzleWorkFragment.cycleSpeed(handler as VideopuzzleWorkFragment, data as StyledTextView, view)
                14 -> BaseLoginFragment.onSocialButtonClick(handler as BaseLoginFragment, data as AuthProvider, view)
                15 -> BaseLoginFragment.onTermsClick(handler as String, data as String, view)
                16 -> BannerViewItem.onCheckBoxClicked(handler as CachedImageView, data as BannerViewItem, view)
                // handler is passed on without a cast, so this branch does not check its type.
                18 -> DictionaryCollectionViewItem.onAddButtonClick(handler, data as DictionaryCollectionViewItem, view)
                19 -> PaymentMirPayFragment.zzk(handler as PaymentMirPayFragment.IPaymentMirPayFragment, data as PaymentMirPayFragment, view)
                20 -> OnboardingWorkFragment.onSkipClicked(handler as OnboardingWorkFragment, data as SkillItem, view)
                21 -> DictionaryCollectionSubViewItem.onPreviewClick(handler as DictionaryCollectionPreview, data as DictionaryCollectionSubViewItem, view)
                22 -> BookAnnotationPopup.selectChapter(handler as TitledItem, data as BookAnnotationPopup, view)
                23 -> (handler as CrosswordQuestionsPopup).onQuestionClicked(data as QuestionItem, view)
                24 -> CrosswordQuestionsPopup.disableQuestionLabel(handler as StyledTextView, data as QuestionItem, view)
                25 -> LoginWithAnotherUserPopup.onLoginButtonClick(handler as ValidatedEditText, data as LoginWithAnotherUserPopup, view)
                26 -> @Suppress("UNCHECKED_CAST") OptionsPopup.runLayoutAction(handler as () -> Unit, data as OptionsPopup, view)
                27 -> PlayerPlaybackPopup.onRowClick(handler as LineContainerLayout, data as PlayerPlaybackPopup, view)
                28 -> @Suppress("UNCHECKED_CAST") ReaderOptionsPopup.onLayoutRowClick(handler as () -> Unit, data as ReaderOptionsPopup, view)
                else -> ShopPopup.onPurchaseClicked(handler as ShopPopup, data as Product, view)
            }
        }
    }
