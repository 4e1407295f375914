/*
 * Shows the duel hub: a two-tab pager of active and finished games above a bottom panel whose
 * button starts a new duel and whose label opens the rating screen. Starting a game runs a chain:
 * a limit check, then either the shop popup when it is denied or a request to "/games/duel", which
 * ends in the game screen or an alert. The loader and disabled touch set at the start are undone
 * on every one of those outcomes. The tab fragments are kept in fields so this fragment's
 * lifecycle calls can be passed on to them.
 */
package app.fragments.duel

import androidx.constraintlayout.widget.ConstraintSet

import app.fragments.BaseViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup


import app.billing.AppActions
import app.billing.LimitType

import localization.Strings

import app.evsator.ResponseMapper
import app.evsator.SourceKind
import app.evsator.Streak

import app.api.ApiClient

import player.PlayerHolder

import constraints.constrainBottomMargin
import app.ui.util.AbstractDecoder.Companion.showAlertDialog

class DuelStartViewPagerFragment : BaseViewPagerFragment() {

    override val title = Strings.getString("duel_title")

    private var activeGamesFragment: DuelActiveGamesFragment? = null
    private var finishedGamesFragment: DuelFinishedGamesFragment? = null

    override val actionBarPanelElevation: Float
        get() = 0f

    /**
     * Each read builds two new tab fragments and overwrites the fields, so the fields point at the
     * instances from the latest read. The adapter lambdas return those same instances rather than
     * creating more.
     */
    override val items: List<BaseViewPagerFragmentAdapter.Data>
        get() {
            val activeFragment = DuelActiveGamesFragment().also { activeGamesFragment = it }
            val finishedFragment = DuelFinishedGamesFragment().also { finishedGamesFragment = it }

            return listOf(
                BaseViewPagerFragmentAdapter.Data(Strings.getString("duel_active_games")) { activeFragment },
                BaseViewPagerFragmentAdapter.Data(Strings.getString("duel_game_history_list_title")) { finishedFragment },
            )
        }

    override fun initUI() {
        super.initUI()

        PlayerHolder.trackLimitScreen(LimitType.DUEL)

        // The panel is created and added first so its id exists when the pager's bottom is
        // re-anchored to it below.
        val bottomPanel = createBottomPanel()
        layout?.let { parent ->
            // Pin the pager's bottom edge to the top of the bottom panel
            val constraintSet = ConstraintSet()
            constraintSet.clone(parent)
            constraintSet.clear(viewPager.id, ConstraintSet.BOTTOM)
            constraintSet.connect(viewPager.id, ConstraintSet.BOTTOM, bottomPanel.id, ConstraintSet.TOP)
            constraintSet.applyTo(parent)
        }
    }

    private fun createBottomPanel(): LineContainerLayout {
        val bottomPanel = LabeledButtonView(
            Strings.getString("duel_start_new_game"),
            Strings.getString("duel_rating_title")
        ).apply {
            setButtonTapCallback(this@DuelStartViewPagerFragment::onStartNewGame)
            setLabelTapCallback(this@DuelStartViewPagerFragment::openRatingFragment)
        }
        layout.addView(bottomPanel)
        layout.constrainBottomMargin(bottomPanel, 0)
        return bottomPanel
    }

    private fun onStartNewGame() {
        PlayerHolder.startLimit(LimitType.DUEL)
        showLoader()
        // Touch on the main activity stays off until one of the result callbacks restores it,
        // which blocks repeat taps while the check and the request are pending.
        AppActions.mainActivity?.touchEnabled = false
        PlayerHolder.checkLimit(
            SourceKind.DUEL,
            weakCallback(::onDuelEligibilityResult),
            weakCallback(::onStartGameError)
        )
    }

    /**
     * True means the duel limit allows a new game, so the game is requested from the server. False
     * means the limit is reached, so the waiting state is cleared and the duel shop popup is
     * shown.
     */
    private fun onDuelEligibilityResult(booleanValue: Boolean) {
        if (booleanValue) {
            // The mapper hands results back untyped, so they are cast here; a result that is not a
            // Streak, or an error that is not a String, throws ClassCastException.
            val callback = weakCallback { game: Any? -> onGameCreated(game as Streak) }
            val errorCallback = weakCallback { error: Any? -> onGameCreateError(error as String) }
            ApiClient(7).send("/games/duel", "", ResponseMapper(errorCallback, callback, 0))
        } else {
            removeLoader()
            AppActions.mainActivity?.touchEnabled = true
            PopupManager_getInstance().showPopup(ShopPopup(LimitType.DUEL))
        }
    }

    private fun onGameCreated(game: Streak) {
        removeLoader()
        AppActions.mainActivity?.touchEnabled = true
        Strings.showFragment(
            requireActivity().supportFragmentManager,
            DuelGameFragment(game.days),
            true
        )
    }

    private fun onGameCreateError(error: String) {
        removeLoader()
        AppActions.mainActivity?.touchEnabled = true
        showAlertDialog(
            Strings.getString("error"),
            error.takeIf { it.isNotEmpty() }
                ?: Strings.getString("duel_cant_start_new_game"),
            DuelStartViewPagerFragment::class.simpleName,
            {}
        )
    }

    /**
     * Runs when the limit check itself fails, so there is no server message and the generic text
     * is always shown.
     */
    private fun onStartGameError() {
        removeLoader()
        AppActions.mainActivity?.touchEnabled = true
        showAlertDialog(
            Strings.getString("error"),
            Strings.getString("duel_cant_start_new_game"),
            DuelStartViewPagerFragment::class.simpleName,
            {}
        )
    }

    override fun fragmentInactive() {
        super.fragmentInactive()
        // Pause and resume signals are passed down so both tabs receive them along with this
        // fragment.
        activeGamesFragment?.fragmentInactive()
        finishedGamesFragment?.fragmentInactive()
    }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        activeGamesFragment?.fragmentActiveAgain()
        finishedGamesFragment?.fragmentActiveAgain()
    }

    private fun openRatingFragment() {
        Strings.showFragment(requireActivity().supportFragmentManager, DuelRatingViewPagerFragment(), true)
    }

    override fun onDestroyView() {
        // The tabs' views are torn down before the base class handles this fragment's own view.
        activeGamesFragment?.onDestroyView()
        finishedGamesFragment?.onDestroyView()
        super.onDestroyView()
    }

}
