/*
 * Holds deferred navigation steps as no-argument functions: kind selects the behaviour, and first
 * and second carry its inputs. Kind 0 undoes the autologin UI lock and opens a URL in the browser.
 * Kind 1 maps a parsed deeplink type, plus an optional item id, to a fragment, a tab switch, a
 * popup or a permission request, then shows any fragment it chose. Any other kind throws
 * IllegalArgumentException when invoked.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.callbacks2


import app.fragments.BaseFragment
import app.fragments.PersonalPlanStartFragment
import app.fragments.WordsStartFragment
import app.fragments.ap.AudiopuzzlesStartFragment
import app.fragments.books.BookDescriptionFragment
import app.fragments.danetka.DanetkaStartFragment
import app.fragments.dialogs.DialogStartFragment
import app.fragments.duel.DuelGameFragment
import app.fragments.duel.DuelStartFragment
import app.fragments.ex.ExerciseDescriptionFragment
import app.fragments.lists.PerevodilkaListFragment
import app.fragments.lists.mainCatalog.BooksListFragment
import app.fragments.lists.mainCatalog.DialogsListFragment
import app.fragments.lists.mainCatalog.ExercisesListFragment
import app.fragments.lists.mainCatalog.PodcastsListFragment
import app.fragments.lists.mainCatalog.TranslatesListFragment
import app.fragments.lists.mainCatalog.VideopuzzlesListFragment
import app.fragments.perevodilka.PerevodilkaWorkFragment
import app.fragments.phrasesMaster.PhrasesMasterStartFragment
import app.fragments.plan.booking.RegistrationLessonFragment
import app.fragments.podcasts.PodcastDescriptionFragment
import app.fragments.tests.TestWorkFragment
import app.fragments.tests.TestsListFragment
import app.fragments.tests.vocabulary.VocabularyTestFragment
import app.fragments.tr.TranslateDescriptionFragment
import app.fragments.trainer.TrainerWorkFragment
import app.fragments.vp.VideopuzzleDescriptionFragment
import app.fragments.words.training.TrainingWordsWorkFragment
import app.fragments.wordsman.WordsmanStartFragment
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.onboarding.PhoneNumberRequestPopup

import app.billing.AppActions
import app.billing.LinkInfo
import app.billing.PlaybackState2

import kotlinx.serialization.InternalSerializationApi

import localization.localized
import utils.showFragment
import utils.replaceFragment as replaceTabFragment


import app.ui.util.AbstractDecoder




import models.TrainingType as WordsTrainingType



/**
 * first and second are untyped, and each kind casts them itself, so wrong argument types only fail
 * with ClassCastException when invoke runs.
 */
class NavigationAction(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Function0<Any?> {

    /**
     * Both branches return Unit; the result exists only to satisfy Function0.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val parent = first as BaseFragment?
            val itemId = second as String
            // Kind 0 expects first to be a BaseFragment or null, and second to be a non-null URL
            // string.
            AppActions.activity?.touchEnabled = true
            parent?.removeLoader()
            AppActions.openInBrowser(itemId)
            Unit
        }

        1 -> {
            val current = first as LinkInfo
            val itemId = second as String?
            val ordinal = current.type.ordinal
            var target: BaseFragment? = null
            // LESSON_BOOKING is handled outside the ordinal table because it depends on the
            // account's lesson balance.
            if (current.type != PlaybackState2.LESSON_BOOKING) {
                when (ordinal) {
                    0 -> target = if (itemId != null) VideopuzzleDescriptionFragment(itemId) else VideopuzzlesListFragment()
                    1 -> target = AudiopuzzlesStartFragment()
                    2 -> target = if (itemId != null) ExerciseDescriptionFragment(itemId) else ExercisesListFragment()
                    3 -> target = if (itemId != null) TranslateDescriptionFragment(itemId) else TranslatesListFragment()
                    4 -> target = TrainerWorkFragment(false)
                    5 -> target = if (itemId != null) PodcastDescriptionFragment(itemId) else PodcastsListFragment()
                    6 -> target = if (itemId != null) DialogStartFragment(itemId) else DialogsListFragment()
                    7 -> target = if (itemId != null) BookDescriptionFragment(itemId) else BooksListFragment()
                    8 -> target = if (itemId != null) PerevodilkaWorkFragment(itemId) else PerevodilkaListFragment()
                    9 -> {
                        // The id must parse as an Int: "42" opens duel game 42, while "abc" or a
                        // null id falls back to the duel start screen.
                        val number = itemId?.toIntOrNull()
                        target = if (number != null) DuelGameFragment(number.toInt()) else DuelStartFragment()
                    }

                    10 -> target = PhrasesMasterStartFragment()
                    11 -> {
                        // Any id other than ready_words, including null, switches to the tab
                        // tagged "2" instead, and target stays null.
                        if (itemId == "ready_words") {
                            target = TrainingWordsWorkFragment(WordsTrainingType.READY)
                        } else {
                            AppActions.activity?.bottomNavigationView?.setSelectedMenuItemByTag("2")
                            AppActions.activity?.supportFragmentManager?.replaceTabFragment(WordsStartFragment(), "2")
                        }
                    }

                    12 -> target = DanetkaStartFragment()
                    // Ordinals 13 and 15, and 11 without ready_words, switch a bottom-navigation
                    // tab and replace its content directly, so showFragment is not used.
                    13 -> {
                        AppActions.activity?.bottomNavigationView?.setSelectedMenuItemByTag("2")
                        AppActions.activity?.supportFragmentManager?.replaceTabFragment(WordsStartFragment(), "2")
                    }

                    14 -> {
                        target = if (itemId != null) {
                            // The id vocabulary opens the vocabulary test; any other id is passed
                            // on as a test id.
                            if (itemId == "vocabulary") VocabularyTestFragment() else TestWorkFragment(itemId)
                        } else {
                            TestsListFragment()
                        }
                    }

                    15 -> {
                        AppActions.activity?.bottomNavigationView?.setSelectedMenuItemByTag("1")
                        AppActions.activity?.supportFragmentManager?.replaceTabFragment(PersonalPlanStartFragment(), "1")
                    }

                    16 -> target = WordsmanStartFragment()
                    // Ordinals 17 to 19 show a popup or request notification permission and leave
                    // target null; ordinals not listed do nothing.
                    17 -> PopupManager_getInstance().showPopup(ShopPopup(null))
                    18 -> AppActions.requestNotificationPermission {}
                    19 -> PopupManager_getInstance().showPopup(
                        PhoneNumberRequestPopup(
                            PhoneNumberRequestPopup.Data(PhoneNumberRequestPopup.Type.REQUEST, false)
                        )
                    )

                    else -> {}
                }
            } else if (maxOf(
                    AbstractDecoder.getConfig().userInfo.paidLessonsBalance,
                    AbstractDecoder.getConfig().userInfo.introLessonsBalance
                ) <= 0
            ) {
                // Booking needs at least one lesson left on the account.
                AbstractDecoder.showAlertDialog(
                    "error".localized(),
                    "Недостаточное количество доступных уроков на счете.",
                    null,
                    {}
                )
            } else {
                // The larger of the paid and intro balances decides. Paid 0 and intro 1 gives 1,
                // so booking opens; both at 0 gives the alert above.
                target = RegistrationLessonFragment()
            }

            // Tab switches, popups, the permission request and the balance alert all leave target
            // null, so nothing is pushed for them.
            target?.let { fragment ->
                AppActions.activity?.supportFragmentManager?.showFragment(fragment, true)
            }
            Unit
        }

        else -> throw IllegalArgumentException("kind $kind")
    }
}
