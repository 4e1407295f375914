/*
 * Runs a level test one question at a time. initUI starts the test timer and downloads the test
 * state, and each successful download rebuilds the screen for the pending question in
 * report.detail. When there is no such question, it replaces itself with a finished screen. The
 * question screen is stacked from a media section, a text section, an input section chosen by
 * input kind, and a proceed/skip bar. Answering or skipping posts to the server and then downloads
 * the whole test again, so the server decides the next question. The fields playerView, editText
 * and bottomActionLayout belong to the question on screen and are cleared in showQuestion before
 * the next one is built.
 */
package app.fragments.tests

import android.graphics.Color
import app.audio.AudioPlayerManager
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.Insets
import app.fragments.BaseFragment
import app.layouts.ActionBarLayout
import app.layouts.AnswerButtonsLayout
import app.layouts.BaseLayout
import app.layouts.CachedImageView
import app.layouts.ClozeLayout
import app.layouts.InsetChildLayout
import app.layouts.InsetLayoutBuilder
import app.layouts.InteractiveTextView
import app.layouts.KeyboardInputSubstring
import app.layouts.LabeledButtonView
import app.layouts.PlayerListener
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.VideoPlayerView
import app.layouts.popups.HintPopup
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.removeElevation
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.LimitType
import app.evsator.HintId
import app.evsator.InputKind
import app.evsator.LessonHints
import app.evsator.MediaType
import app.evsator.Question
import app.evsator.TestResult
import app.evsator.TestsApiManager
import app.ui.util.AbstractDecoder.Companion.centerInParent
import app.fragments.tests.collectRanges
import app.fragments.tests.startTimer
import views.imageView as createIconView
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.buttons.DefaultSoundButton
import app.buttons.SoundButton
import localization.localized
import utils.replaceFragment
import app.api.ApiClient

/**
 * testSlug names the test that is fetched and loaded. A non-null resetTestId makes the first
 * download restart that test before loading it.
 */
class TestWorkFragment(
    private val testSlug: String,
    private var resetTestId: String? = null
) : BaseFragment() {

    /**
     * Latest server state of the test, null until the first download succeeds. sendAnswer and
     * skipQuestion force-unwrap it, so they may only be reached from views built after a download.
     */
    private var test: TestResult? = null
    /**
     * Set only by createVideoLayout. It is paused and released on every rebuild and released again
     * in onDestroyView.
     */
    private var playerView: VideoPlayerView? = null
    private var bottomActionLayout: LabeledButtonView? = null
    /**
     * Set only for the INPUT kind. Its callbacks read it through the fragment field rather than
     * the receiver.
     */
    private var editText: ValidatedEditText? = null

    override val tabBarVisible = false
    override val closeButtonEnabled = true
    override val closeTitle = "exit_task_title".localized()
    override val closeMessage = "exit_task_subtitle".localized()
    override val progressEnabled = true

    /**
     * Posts the answer for the question on screen, then downloads the test again. A chosen button
     * answer is sent as "answerNum" with its order as a string. Otherwise "text" carries the typed
     * text or the first cloze token. For example, a chosen word with order 3 gives {"questionId":
     * order, "answerNum": "3"}.
     */
    private fun sendAnswer(question: Question) {
        showLoader()
        val t = test!!

        // Success reloads the test so the next question comes from the server. Failure only
        // removes the loader and leaves the question on screen for another try.
        val success = weakCallback { startDownload() }
        val failure = weakCallback { removeLoader() }

        val key = if (question.chosenAnswer != null) "answerNum" else "text"
        val value: String? = if (key == "answerNum") {
            question.chosenAnswer?.order.toString()
        } else {
            // Typed text wins over cloze tokens. For a cloze, only the string of the first token
            // pair is sent.
            question.text ?: question.tokens?.first()?.first
        }
        val body = JsonObject(
            mapOf(
                "questionId" to JsonPrimitive(question.order),
                key to JsonPrimitive(value)
            )
        )

        // The path uses the code from the downloaded test, not testSlug.
        ApiClient().postJsonDefault(
            "/testing/level-test/${t.code}/process/answers",
            AppUtils.json.encodeToString(JsonObject.serializer(), body)
        ) { ok: Boolean ->
            if (ok) success() else failure()
        }
    }

    /**
     * Tears down the previous question first: audio stops, the video is paused and released, and
     * the per-question fields are nulled before all views are removed. This keeps nothing playing
     * or focused in a view that is gone.
     */
    private fun showQuestion() {
        updateProgressPanel()
        AudioPlayerManager.stop()
        playerView?.pause()
        playerView?.release()
        playerView = null
        editText = null
        bottomActionLayout = null
        layout.removeAllViews()

        val test = this.test
        val detail = test?.report?.detail
        // A detail question means the test is still running. Without one, the test has ended and
        // the branch below picks the finished screen.
        if (detail != null) {
            val builder = InsetLayoutBuilder()
            val root = builder.layout
            // With useScroll set to true, the branch at 131 always takes the scroll content, so
            // the action bar is placed at the end of the scrolled content.
            builder.useScroll = true

            builder.add(createTopLayout(detail))
            builder.add(createMiddleLayout(detail))
            builder.add(createBottomLayout(detail))
            // The bar must be built after the bottom section, since input callbacks toggle its
            // button through the bottomActionLayout field.
            val bottomActionLayoutPicked = createBottomActionLayout(detail)
            val bottomMargins = Insets()
            if (bottomActionLayoutPicked != null) {
                // The action bar lives in its own container pinned below the content.
                if (builder.bottomLayout == null) {
                    builder.bottomLayout = InsetChildLayout()
                }
                builder.bottomLayout?.addInsetView(bottomActionLayoutPicked, bottomMargins)
                val parent = if (builder.useScroll) {
                    builder.scrollContentLayout!!
                } else {
                    builder.contentLayout ?: root
                }
                parent.addInsetView(builder.bottomLayout, Insets())
            }
            layout.addView(root)
            return
        }

        // A finished test whose description is "common" goes to TestCommonFinishedFragment. Any
        // other finished test goes to TestFinishedListFragment.
        if (test != null && test.description == "common") {
            val supportFragmentManager = requireActivity().supportFragmentManager
            replaceFragment(supportFragmentManager, TestCommonFinishedFragment(this.test!!), true)
            return
        }

        val supportFragmentManager = requireActivity().supportFragmentManager
        replaceFragment(supportFragmentManager, TestFinishedListFragment(this.test!!), true)
    }

    /**
     * Picks the media section from the question's media pair. It returns null when the question
     * has no pair or the type is not audio, image or video. The question order doubles as the
     * cache key for image and video.
     */
    private fun createTopLayout(question: Question): View? {
        val (link, mediaType) = question.toMediaPair() ?: return null
        val questionOrder = question.order

        return when (mediaType) {
            MediaType.AUDIO -> createAudioLayout(link)
            MediaType.IMAGE -> createImageLayout(link, questionOrder)
            MediaType.VIDEO -> createVideoLayout(link, questionOrder)
            else -> null
        }
    }

    /**
     * Builds an autoplaying video with a dim overlay carrying a play icon. Tapping the video
     * pauses it, and tapping the overlay plays it. The listener hides the overlay while playing
     * and shows it again on pause or when playback finishes.
     */
    private fun createVideoLayout(link: String?, questionOrder: Int): View {
        if (link != null) {
            // The listener reads the fragment field, so it acts on whichever player is current.
            playerView = VideoPlayerView().apply {
                setOnClickListener { this@TestWorkFragment.playerView?.pause() }
                // The cached file is keyed by the question order string. When it exists, the local
                // path is loaded with the link passed alongside. Otherwise the link is loaded
                // directly.
                if (CacheManager.isCached(questionOrder.toString(), ImageCacheType.TEST_VIDEO_DATA)) {
                    load(CacheManager.getPath(questionOrder.toString(), ImageCacheType.TEST_VIDEO_DATA), link)
                } else {
                    load(link, null)
                }
            }
            val playerBlackView = BaseLayout().apply {
                setBackgroundColor(Color.parseColor("#80000000"))
                setOnClickListener { this@TestWorkFragment.playerView?.play() }
            }
            playerView?.addView(playerBlackView)
            centerInParent(playerBlackView, createIconView(R.drawable.ic_play, true, parent = playerBlackView))
            playerView?.delegate = object : PlayerListener {
                override fun playerReady() = Unit
                override fun playerLoadError() = Unit

                override fun playerPlay() {
                    playerBlackView.visibility = View.INVISIBLE
                }

                override fun playerPause() {
                    playerBlackView.visibility = View.VISIBLE
                }

                override fun playerPlaybackTime(time: Float) = Unit
                override fun playerPlaybackFinished() {
                    playerBlackView.visibility = View.VISIBLE
                }
            }

            // On tablets the player gets rounded corners, and clipping to the outline makes the
            // video respect them.
            if (tablet) {
                playerView?.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.WHITE)
                playerView?.clipToOutline = true
            }
            playerView?.play()
        }

        val builder = InsetLayoutBuilder()
        builder.add(playerView) {
            // Tablet: fixed scaled width of 430, centered, with a scaled 24 top margin. Phone:
            // stretched between the parent's edges.
            if (tablet) {
                connect(playerView!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(24))
                centerHorizontally(playerView!!.id, ConstraintSet.PARENT_ID)
                constrainWidth(playerView!!.id, AppTypography.scaled(430))
            } else {
                connect(playerView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(playerView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(playerView!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constrainWidth(playerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            // Height follows the width through the 16:9 ratio. For example, a width of 360 px
            // gives a height of about 202 px.
            constrainHeight(playerView!!.id, ConstraintSet.MATCH_CONSTRAINT)
            setDimensionRatio(playerView!!.id, "16:9")
        }
        return builder.layout
    }

    /**
     * Same placement and 16:9 sizing as the video section. The image goes through the cache under
     * the question order key, and a null link leaves the image null.
     */
    private fun createImageLayout(link: String?, questionOrder: Int): View {
        val image = link?.let {
            CachedImageView().apply {
                loadCachedData(it, questionOrder.toString(), ImageCacheType.TEST_IMAGE_DATA)

                if (tablet) {
                    setCornerRadius(AppTypography.getTextScale())
                    clipToOutline = true
                }
            }
        }

        val builder = InsetLayoutBuilder()
        builder.add(image) {
            if (tablet) {
                connect(image!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(24))
                centerHorizontally(image.id, ConstraintSet.PARENT_ID)
                constrainWidth(image.id, AppTypography.scaled(430))
            } else {
                connect(image!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(image.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(image.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constrainWidth(image.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            constrainHeight(image.id, ConstraintSet.MATCH_CONSTRAINT)
            setDimensionRatio(image.id, "16:9")
        }
        return builder.layout
    }

    /**
     * When a link exists, the sound button gets the URL and starts playing as soon as it is built.
     */
    private fun createAudioLayout(link: String?): View {
        val soundView: SoundButton? = if (link != null) {
            DefaultSoundButton().apply {
                setUrl(link)
                playSound()
            }
        } else null

        val builder = InsetLayoutBuilder()
        AppTypography.scaled(if (tablet) 56 else 36)
        builder.add(soundView, Insets())
        return builder.layout
    }

    /**
     * Builds the question text in a tinted rounded box, with HTML stripped, and a disabled word
     * view that highlights marked words. It returns null when neither exists, so showQuestion adds
     * no empty section.
     */
    private fun createMiddleLayout(question: Question): View? {
        val titleView = question.cleanedText()?.let {
            StyledTextView(AppUtils.stripHtml(it)).apply {
                textSize = 16f
                setTextColor(Color.parseColor("#111111"))
                setCornerRadiusAndColor(AppTypography.getTextScale(), Color.parseColor("#F3F7FC"))
                val pad = AppTypography.scaled(24)
                setPadding(pad, pad, pad, pad)
            }
        }

        val hintView = if (question.splitWordsForKind() != null) {
            InteractiveTextView("").apply {
                isEnabled = false
                textSize = 20f
                setTextColor(Color.parseColor("#111111"))
                val words = question.splitWordsForKind()
                if (words != null) {
                    val ranges = ArrayList<IntRange>()
                    // Ranges are gathered for words whose second value is non-null. They are
                    // applied to the text made by joining every word's first value with single
                    // spaces.
                    collectRanges(words, { it.second != null }, { ranges.add(it) })
                    setSpannedText(words.flatMap { listOf(it.first) }.joinToString(" "), ranges)
                }
            }
        } else null

        if (titleView == null && hintView == null) return null

        val builder = InsetLayoutBuilder()
        // Both views get a scaled 24 top inset. On tablets they have a fixed scaled width of 500
        // and are centered. On phones they span the parent minus the column spacing on each side,
        // and their height wraps the text.
        builder.add(titleView, Insets(top = AppTypography.scaled(24))) {
            if (tablet) {
                constrainWidth(titleView!!.id, AppTypography.scaled(500))
                centerHorizontally(titleView.id, ConstraintSet.PARENT_ID)
            } else {
                connect(titleView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                constrainWidth(titleView.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            constrainHeight(titleView.id, ConstraintSet.WRAP_CONTENT)
        }
        builder.add(hintView, Insets(top = AppTypography.scaled(24))) {
            if (tablet) {
                constrainWidth(hintView!!.id, AppTypography.scaled(500))
                centerHorizontally(hintView.id, ConstraintSet.PARENT_ID)
            } else {
                connect(hintView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                connect(hintView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                constrainWidth(hintView.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            constrainHeight(hintView.id, ConstraintSet.WRAP_CONTENT)
        }
        return builder.layout
    }

    /**
     * The when is used as a value with no else, so every InputKind must be listed here. A new kind
     * will not compile until it is handled.
     */
    private fun createBottomLayout(question: Question): View? {
        return when (question.inputKind()) {
            InputKind.BUTTON_SELECTOR,
            InputKind.BUTTON_SELECTOR_INJECT -> createButtonSelector(question)

            InputKind.INPUT -> createInput(question)
            InputKind.INPUT_INJECT -> createInputInject(question)
        }
    }

    /**
     * Shows the question's words as buttons in shuffled order. A tap deselects the others, marks
     * the tapped button, stores the word as the chosen answer and, through
     * switchVisibleBottomLayout, sends it at once. With no words, the container is null.
     */
    private fun createButtonSelector(question: Question): View? {
        val container = question.words?.shuffled()?.let { words ->
            AnswerButtonsLayout().also { container ->
                words.forEach { word ->
                    container.addButton(word.label, word) { button ->
                        container.deselectAll()
                        container.setAnswerButtonSelected(button)
                        question.chosenAnswer = word
                        switchVisibleBottomLayout(question, true, true)
                    }
                }
                container.resetButtons()
                container.scheduleLayout()
            }
        }
        // While the selector hint has not been dismissed, the video is paused so it does not play
        // under the hint.
        if (!LessonHints.isHintDismissed(HintId.TEST_BUTTON_SELECTOR)) {
            playerView?.pause()
        }

        // The hint is posted with a 200 ms delay, so it runs after the new views have been added
        // to the layout. It highlights every answer button in one step.
        layout.postDelayed({
            showHint(HintId.TEST_BUTTON_SELECTOR, {
                val view = container!!
                listOf(HintPopup.Step(view, view.buttons.map { it.first }))
            })
        }, 200L)
        return container
    }

    /**
     * Builds a cloze from the split words, where a pair's second value marks an input slot. Slots
     * are padded, highlighted through ranges, and read back into question.tokens whenever the user
     * edits or leaves a slot.
     */
    private fun createInputInject(question: Question): View {
        val substrings = question.splitWords().map { KeyboardInputSubstring(it.first, it.second) }
        val cloze = ClozeLayout().apply {
            touchTextView.textSize = 20f
        }
        with (cloze.touchTextView) {
            // Input slots are padded with spaces so each one stays wide enough to tap.
            val whiteSpaceWidth = AppTypography.scaled(20)
            substrings.filter { it.input }.forEach {
                // Short slots get spaces until the measured width reaches the scaled 20. For
                // example, a 6 px slot with 5 px spaces grows to 11, 16, then 21 px, which takes
                // three spaces.
                while (paint.measureText(it.substring) < whiteSpaceWidth) {
                    it.substring += " "
                }
            }
            val text = substrings.joinToString(separator = " ") { it.substring }
            val ranges = ArrayList<IntRange>()
            collectRanges(substrings, { it.input }, { ranges.add(it) })
            setSpannedText(text, ranges)
        }
        cloze.touchTextView.popupOpenedCallback = { playerView?.pause() }
        // Closing a popup resumes the video only if it had already played past position zero. A
        // video the user never started stays stopped.
        cloze.touchTextView.playerResumeCallback = {
            if ((playerView?.position ?: 0L) > 0L) {
                playerView?.play()
            }
        }
        // While typing, the proceed button shows only when no slot is blank, and the view does not
        // scroll.
        cloze.setOnChangeEditTextListener { strings ->
            question.tokens = strings.map { it to it.isNotBlank() }
            switchVisibleBottomLayout(question, strings.firstOrNull { it.isBlank() } == null, false)
        }
        // On leaving a slot, a fully filled cloze also scrolls to the bottom so the proceed button
        // comes into view.
        cloze.setOnFocusEndEditTextListener { strings ->
            question.tokens = strings.map { it to it.isNotBlank() }
            val filled = strings.firstOrNull { it.isBlank() } == null
            switchVisibleBottomLayout(question, filled, filled)
        }

        val builder = InsetLayoutBuilder()
        builder.add(cloze, Insets(top = AppTypography.scaled(14), bottom = AppTypography.scaled(14))) {
            if (tablet) {
                constrainWidth(cloze.id, AppTypography.scaled(500))
                centerHorizontally(cloze.id, ConstraintSet.PARENT_ID)
            } else {
                connect(cloze.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                connect(cloze.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                constrainWidth(cloze.id, ConstraintSet.MATCH_CONSTRAINT)
            }
        }
        return builder.layout
    }

    /**
     * Builds a multiline answer field whose placeholder asks for a phrase from the video when the
     * media is video. Both the focus-end and text-change callbacks store the text in question.text
     * and show the proceed button when it is not blank. Only focus end scrolls down.
     */
    private fun createInput(question: Question): View {
        val mediaPair = question.toMediaPair()
        val preloadedText = if (mediaPair?.second == MediaType.VIDEO)
            "enter_phrase_from_video".localized() else "enter_answer".localized()

        editText = ValidatedEditText(FontWeight.MEDIUM).apply {
            setSingleLine(false)
            textSize = 18f
            gravity = Gravity.TOP
            setHint(
                TextSpannableSubstring(
                    preloadedText,
                    FontSpan(FontWeight.REGULAR, 18),
                    Color.parseColor("#878787")
                )
            )
            setPaddingRelative(AppTypography.scaled(24), AppTypography.getColumnSpacing(), AppTypography.scaled(24), AppTypography.getColumnSpacing())
            setTextColor(Color.parseColor("#111111"))
            setNeutralBorder()

            onFocusStartCallback = { this@TestWorkFragment.editText?.setFocusedBorder() }
            onFocusEndCallback = {
                this@TestWorkFragment.editText?.setNeutralBorder()
                val text = this@TestWorkFragment.editText?.text
                if (text != null) {
                    question.text = this@TestWorkFragment.editText?.text.toString()
                    switchVisibleBottomLayout(question, !text.isBlank(), !text.isBlank())
                }
            }
            onTextChanged = {
                val text = this@TestWorkFragment.editText?.text
                if (text != null) {
                    question.text = this@TestWorkFragment.editText?.text.toString()
                    switchVisibleBottomLayout(question, !text.isBlank(), false)
                }
            }
        }

        val builder = InsetLayoutBuilder()
        // Fixed scaled height of 178. On tablets it also has a fixed scaled width of 500 and is
        // centered. On phones it spans the parent minus the column spacing.
        builder.add(editText, Insets(top = AppTypography.scaled(24), bottom = AppTypography.scaled(24))) {
            if (tablet) {
                constrainWidth(editText!!.id, AppTypography.scaled(500))
                constrainHeight(editText!!.id, AppTypography.scaled(178))
                centerHorizontally(editText!!.id, ConstraintSet.PARENT_ID)
            } else {
                connect(editText!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                connect(editText!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                constrainWidth(editText!!.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(editText!!.id, AppTypography.scaled(178))
            }
        }
        return builder.layout
    }

    /**
     * The proceed button starts hidden and appears through switchVisibleBottomLayout. The skip
     * label stays visible. The button sends the answer, and the label skips the question.
     */
    private fun createBottomActionLayout(question: Question): BaseLayout? {
        bottomActionLayout = LabeledButtonView(
            buttonText = "proceed".localized(),
            initialLabelText = "skip_question".localized()
        ).also {
            it.removeElevation()
        }

        bottomActionLayout?.button?.visibility = View.GONE
        bottomActionLayout?.buttonTapCallback = { sendAnswer(question) }
        bottomActionLayout?.label?.setTextColor(Color.parseColor("#878787"))
        bottomActionLayout?.labelTapCallback = { skipQuestion(question) }
        return bottomActionLayout
    }

    /**
     * Retrying from the no-connection screen runs the whole download again.
     */
    private fun downloadError() {
        showNoConnection { startDownload() }
    }

    /**
     * Loads the test state. When a reset id is pending, the test is restarted first and then
     * loaded with loadTest. Otherwise it is fetched and parsed. Success stores the result and
     * rebuilds the screen through downloadCompleted.
     */
    private fun startDownload() {
        showLoader()
        val testCode = testSlug
        val resetCode = resetTestId
        val successCallback = weakCallback { result: TestResult ->
            removeLoader()
            test = result
            downloadCompleted()
        }
        val failure = weakCallback {
            removeLoader()
            downloadError()
        }

        if (resetCode != null) {
            ApiClient().postJsonDefault("/testing/level-test/$resetCode/process/restart", "") { ok: Boolean ->
                if (ok) TestsApiManager.loadTest(testCode, successCallback, failure) else failure()
            }
        } else {
            ApiClient().fetchDefault({ response: String? ->
                TestsApiManager.parseTest(response, successCallback, failure)
            }, "/testing/level-test/$testCode")
        }
        // Cleared as soon as the request is dispatched, so later reloads after answers do not
        // restart the test. A retry after a failed restart goes through the fetch branch.
        resetTestId = null
    }

    /**
     * For button selectors the flags are ignored and the answer is sent right away. For text and
     * cloze input, buttonVisible toggles the proceed button, and scrollDown scrolls the container
     * found by its tag to the bottom.
     */
    private fun switchVisibleBottomLayout(question: Question, buttonVisible: Boolean, scrollDown: Boolean) {
        when (question.inputKind()) {
            InputKind.BUTTON_SELECTOR,
            InputKind.BUTTON_SELECTOR_INJECT -> {
                sendAnswer(question)
            }
            else -> {
                bottomActionLayout?.button?.visibility = if (buttonVisible) View.VISIBLE else View.GONE

                if (scrollDown) {
                    val scrollContainer = layout.findViewWithTag<View>("TAG_SCROLL_VIEW") as? ScrollContainer
                    // Posting defers the scroll until after pending layout, so the newly shown
                    // button is included in the scroll range.
                    scrollContainer?.post { scrollContainer.fullScroll(View.FOCUS_DOWN) }
                }
            }
        }
    }

    private fun downloadCompleted() {
        showQuestion()
    }

    /**
     * Tells the server to skip the question, sending only its order. Success reloads the test for
     * the next question, and failure removes the loader.
     */
    private fun skipQuestion(question: Question) {
        showLoader()
        val t = test!!

        val success = weakCallback { startDownload() }
        val failure = weakCallback { removeLoader() }

        val body = JsonObject(mapOf("questionId" to JsonPrimitive(question.order)))
        ApiClient().postJsonDefault(
            "/testing/level-test/${t.code}/process/skip",
            AppUtils.json.encodeToString(JsonObject.serializer(), body)
        ) { ok: Boolean ->
            if (ok) success() else failure()
        }
    }

    /**
     * The timer for LimitType.TESTS starts before the first download.
     */
    override fun initUI() {
        LimitType.TESTS.startTimer()
        startDownload()
    }

    /**
     * Leaving the screen stops audio, pauses the video and drops focus from the answer field.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()
        AudioPlayerManager.stop()
        playerView?.pause()
        editText?.clearFocus()
    }

    /**
     * Sets the action bar progress to report duration over total as a percentage, truncated to an
     * int. For example, a duration of 3 with a total of 12 gives 25. A missing test, a missing
     * report or a zero total gives 0.
     */
    override fun updateProgressPanel() {
        super.updateProgressPanel()

        val test = this.test
        var value = 0
        if (test != null) {
            val total = test.total
            if (total != 0) {
                value = ((test.report?.duration?.toFloat() ?: 0f) / total * 100f).toInt()
            }
        }

        (AppActions.activity?.supportActionBar?.customView as? ActionBarLayout)
            ?.progress = value
    }

    /**
     * Audio stops and the player is released before the view hierarchy is destroyed.
     */
    override fun onDestroyView() {
        AudioPlayerManager.stop()
        playerView?.release()
        super.onDestroyView()
    }
}
