/*
 * Runs a vocabulary test as a stack of swipeable word cards. initUI builds the card area and the
 * yes/no buttons, then startDownload fetches the test state from the server and fills the card
 * adapter with its words. A left swipe, from a drag or the yes button, counts as a known word and
 * posts an answer, sometimes after a check popup; a right swipe posts a skip. Each successful
 * answer or skip calls startDownload again, so the cards and the progress bar are rebuilt from the
 * server's reply rather than advanced locally. When the server reports the test finished, the
 * final list fragment replaces this one.
 */
package app.fragments.tests.vocabulary

import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import app.audio.AudioPlayerManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom
import app.fragments.BaseFragment
import app.layouts.ActionBarLayout
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.VocabularyTestCheckPopup
import app.callbacks2.getColumnSpacing
import app.callbacks2.scaled
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import app.billing.AppActions
import app.billing.AppUtils
import app.billing.LimitType
import app.evsator.EmptyResponseHandler
import app.evsator.ResponseHandler
import app.evsator.FilterOptions
import app.evsator.VocabularyTestData
import constraints.constrainHorizontally
import constraints.constrainSize
import constraints.constrainTopAndBottomMargins
import app.ui.util.createList
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass
import player.PlayerHolder as AppPlayer
import styling.TextStyler.styleText
import kotlin.random.Random
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.buttons.AnswerResult
import app.buttons.DanetkaView
import utils.replaceFragment
import localization.Strings.getString as string
import app.api.ApiClient

class VocabularyTestFragment : BaseFragment() {

    private val container = LineContainerLayout()

    /**
     * Starts empty. downloadCompleted replaces its items once the test arrives, and
     * onCardDisappeared reads them by position to find the word that left the stack.
     */
    private val cardStackAdapter = VocabularyTestCardStackAdapter(emptyList())

    private lateinit var cardStackView: CardStackView

    /**
     * Assigned in createCardsLayout, which initUI calls before createBottomLayout; the yes/no
     * button callbacks use both this and cardStackView, so that order must stay.
     */
    private lateinit var cardStackLayoutManager: CardStackLayoutManager

    override var tabBarVisible = false

    override val closeButtonEnabled = true

    override val closeTitle = string("exit_task_title")

    override val closeMessage = string("exit_task_subtitle")

    override val progressEnabled = true

    /**
     * Null until the first download succeeds. startDownload uses null to choose the restart
     * request over a plain fetch, and updateProgressPanel reads its finished flag and maxLength.
     */
    private var test: FilterOptions? = null

    /**
     * Counts the check popups shown by this fragment instance; sendAnswer stops offering them
     * after five.
     */
    private var checkCount = 0

    /**
     * Stops any playing word audio when the fragment becomes inactive.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        AudioPlayerManager.stop()
    }

    override fun initUI() {
        AppPlayer.setLimitType(LimitType.TESTS)
        // Hidden until a download succeeds with an unfinished test, so the empty card area isn't
        // shown during the first load.
        container.visibility = View.INVISIBLE
        layout.addView(container)

        // Both children are added to container before the constraint set clones it, because clone
        // only copies views already present. The cards fill the space from the top down to the
        // bottom panel, which is pinned to the bottom edge at its own wrap-content height.
        val cardsLayout = createCardsLayout()
        val bottomLayout = createBottomLayout()

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        with(constraintSet) {
            connect(cardsLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(cardsLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(cardsLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(cardsLayout.id, ConstraintSet.BOTTOM, bottomLayout.id, ConstraintSet.TOP)
            constrainWidth(cardsLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(cardsLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(bottomLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(bottomLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(bottomLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constrainWidth(bottomLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        constraintSet.applyTo(container)

        // Loading starts only after the layout exists, because the success callback touches
        // container and the adapter.
        startDownload()
    }

    private fun createCardsLayout(): LineContainerLayout {
        val cardsLayout = LineContainerLayout()
        container.addView(cardsLayout)

        // Shared by the two listener callbacks: onCardDisappeared stores the adapter item at the
        // leaving position, and onCardSwiped hands it to sendAnswer and clears it. If no word was
        // stored first, sendAnswer gets null and sends nothing.
        var swipedWord: VocabularyTestData? = null

        cardStackLayoutManager = CardStackLayoutManager(requireContext(), object : CardStackListener {

            // Left means the word is known (right = true); any other direction is sent as a skip.
            override fun onCardSwiped(direction: Direction) {
                sendAnswer(swipedWord, direction == Direction.Left)
                swipedWord = null
            }

            override fun onCardDragging(direction: Direction, ratio: Float) {}

            override fun onCardRewound() {}

            override fun onCardCanceled() {}

            override fun onCardAppeared(view: View, position: Int) {}

            // getOrNull turns an out-of-range position into null rather than throwing; for
            // example, position 5 with five items stores null.
            override fun onCardDisappeared(view: View, position: Int) {
                swipedWord = cardStackAdapter.items.getOrNull(position)
            }
        })

        // Shows two cards stacked from the top and turns off vertical swipes, so only the left and
        // right directions handled in onCardSwiped remain.
        cardStackLayoutManager.cardStackSetting.stackFrom = StackFrom.Top
        cardStackLayoutManager.cardStackSetting.visibleCount = 2
        cardStackLayoutManager.cardStackSetting.canScrollVertical = false

        cardStackView = CardStackView(requireContext())

        cardStackView.id = View.generateViewId()
        cardStackView.layoutManager = cardStackLayoutManager
        cardStackView.adapter = cardStackAdapter

        cardsLayout.addView(cardStackView)

        cardsLayout.constrainHorizontally(cardStackView, 0, 12)
        cardsLayout.constrainTopAndBottomMargins(cardStackView, 0, 0)
        cardsLayout.constrainSize(cardStackView, 0, 0)

        return cardsLayout
    }

    private fun createBottomLayout(): LineContainerLayout {
        // Margins depend on the screen size class of the current activity
        val screenSizeClass = getScreenSizeClass(AppActions.activity).ordinal

        // The ordinal of the size class picks the spacing. For example, ordinal 3 gives scaled(20)
        // above the buttons and scaled(20) below them, while ordinal 5 gives 36 and 80. Any
        // ordinal above 5 throws, so a new size class needs a branch in both tables.
        val marginTop = when (screenSizeClass) {
            0 -> scaled(36)
            1 -> scaled(36)
            2 -> scaled(24)
            3 -> scaled(20)
            4 -> scaled(24)
            5 -> scaled(36)
            else -> throw NoWhenBranchMatchedException()
        }

        val marginBottom = when (screenSizeClass) {
            0 -> scaled(64)
            1 -> scaled(64)
            2 -> scaled(30)
            3 -> scaled(20)
            4 -> scaled(40)
            5 -> scaled(80)
            else -> throw NoWhenBranchMatchedException()
        }

        val layout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(layout)

        val titleTextView = StyledTextView(string("vocabulary_test_title_v2"))
        styleText(14f, 4, titleTextView, "#B2B2B2")
        layout.addView(titleTextView)

        // Yes doesn't answer directly: it sets a left swipe animation and triggers swipe(), so the
        // answer takes the same listener path as a manual left drag.
        val yesButton = DanetkaView(AnswerResult.YES, scaled(72))
        yesButton.tapCallback = {
            cardStackLayoutManager.cardStackSetting.swipeAnimationSetting =
                SwipeAnimationSetting(Direction.Left, 200, AccelerateInterpolator())
            cardStackView.swipe()
        }
        layout.addView(yesButton)

        // Works like the yes button but swipes right, which onCardSwiped sends as a skip.
        val noButton = DanetkaView(AnswerResult.NO, scaled(72))
        noButton.tapCallback = {
            cardStackLayoutManager.cardStackSetting.swipeAnimationSetting =
                SwipeAnimationSetting(Direction.Right, 200, AccelerateInterpolator())
            cardStackView.swipe()
        }
        layout.addView(noButton)

        // Invisible centre anchor. The yes button ends scaled(32) before it and the no button
        // starts scaled(32) after it, which keeps the pair centred with a gap between them.
        val centerWeightView = SpacerView2(0.5f)
        layout.addView(centerWeightView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        with(constraintSet) {
            connect(titleTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getColumnSpacing())
            connect(titleTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getColumnSpacing())
            connect(titleTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constrainWidth(titleTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(titleTextView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            connect(yesButton.id, ConstraintSet.END, centerWeightView.id, ConstraintSet.START, scaled(32))
            connect(yesButton.id, ConstraintSet.TOP, titleTextView.id, ConstraintSet.BOTTOM, marginTop)
            connect(noButton.id, ConstraintSet.START, centerWeightView.id, ConstraintSet.END, scaled(32))
            connect(noButton.id, ConstraintSet.TOP, yesButton.id, ConstraintSet.TOP)
            // The no button's bottom margin sets the panel's wrap-content height, and yes shares
            // its top, so both buttons sit marginTop below the title.
            connect(noButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, marginBottom)
        }
        constraintSet.applyTo(layout)

        return layout
    }

    /**
     * Called on first show, after each posted answer or skip, and on retry from the no-connection
     * screen.
     */
    private fun startDownload() {
        container.visibility = View.INVISIBLE
        showLoader()

        // While test is still null, the call posts to the restart endpoint with an empty body.
        // Once a reply has set test, calls only fetch the current state.
        val restart = test == null
        // Stores the reply in test before refreshing progress, because updateProgressPanel reads
        // it.
        val callback = weakCallback { loadedTest: FilterOptions ->
            removeLoader()

            this.test = loadedTest
            updateProgressPanel()

            // A finished test hands the reply to the final list fragment, and the container stays
            // invisible.
            if (loadedTest.finished) {
                requireActivity().supportFragmentManager.replaceFragment(VocabularyTestFinalListFragment(loadedTest), true, 1)
            } else {
                container.visibility = View.VISIBLE
                downloadCompleted()
            }
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }

        if (restart) {
            ApiClient().post("/testing/vocabulary-test/process/restart", "", ResponseHandler(callback as (Any?) -> Unit, errorCallback, 22))
        } else {
            ApiClient().get(ResponseHandler(callback as (Any?) -> Unit, errorCallback, 21), "/testing/vocabulary-test")
        }
    }

    /**
     * Replaces the whole card list with the server's current words; nothing happens if test or its
     * words are null.
     */
    private fun downloadCompleted() {
        test?.words?.let { word ->
            cardStackAdapter.setItemsAndNotify(word.createList())
        }
    }

    /**
     * Retry runs the full load again, which chooses between restart and fetch by whether test is
     * set.
     */
    private fun downloadError() {
        showNoConnection { startDownload() }
    }

    /**
     * A known word (right) posts to the answers endpoint with wordId and text, and a skip posts to
     * the skip endpoint with only wordId. Both reload the test on success and show the
     * no-connection screen on failure.
     */
    private fun sendAnswer(word: VocabularyTestData?, right: Boolean) {
        if (word == null) return

        if (right) {
            // Shared by the popup path and the direct path so the request is built one way; answer
            // is the text sent as the user's translation.
            val action: (String) -> Unit = { answer ->
                showLoader()

                val wordId = word.word.id
                val callback = weakCallback {
                    removeLoader()
                    startDownload()
                }
                val errorCallback = weakCallback {
                    removeLoader()
                    downloadError()
                }
                val body = JsonObject(mapOf("wordId" to JsonPrimitive(wordId), "text" to JsonPrimitive(answer)))
                val bodyString = AppUtils.json.encodeToString(JsonObject.serializer(), body)
                ApiClient().post("/testing/vocabulary-test/process/answers", bodyString, EmptyResponseHandler(callback, errorCallback, 9))
            }

            // Now and then the user has to confirm a known word, at most five times
            if (Random.nextInt(0, 100) < 15 && checkCount < 5) {
                // nextInt(0, 100) yields 0 to 99, so the values 0 to 14 give a 15% chance.
                // checkCount rises when the popup is created, not when it is answered.
                val checkPopup = VocabularyTestCheckPopup(word)
                checkCount++

                checkPopup.closeCallback = {
                    action.invoke(checkPopup.selectedAnswer)
                }

                // The answer is sent only from the popup's close callback, using whatever
                // selectedAnswer holds at that moment.
                PopupManager_getInstance().showPopup(checkPopup)
            } else {
                // Without a check, the word's own translation is sent as the answer.
                action.invoke(word.word.translation)
            }
            // The return keeps the skip request below from also running for a known word.
            return
        }

        showLoader()

        val wordId = word.word.id
        val callback = weakCallback {
            removeLoader()
            startDownload()
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }
        val body = JsonObject(mapOf("wordId" to JsonPrimitive(wordId)))
        val bodyString = AppUtils.json.encodeToString(JsonObject.serializer(), body)
        ApiClient().post("/testing/vocabulary-test/process/skip", bodyString, EmptyResponseHandler(callback, errorCallback, 9))
    }

    /**
     * Progress is maxLength over 20 as a percentage. For example, maxLength 7 gives 7 / 20 × 100 =
     * 35, and a null test gives 0; a finished test shows 100 whatever its maxLength.
     */
    override fun updateProgressPanel() {
        super.updateProgressPanel()

        val progress = if (test?.finished == true) {
            100
        } else {
            ((test?.maxLength ?: 0) / 20f * 100f).toInt()
        }

        (AppActions.activity?.supportActionBar?.customView as? ActionBarLayout)?.let {
            it.progress = progress
        }
    }
}
