/*
 * Shows one translation exercise. It loads the item by id unless one was passed in, makes sure its
 * picture is in the image cache, then builds a scrolling screen with the picture, a phrase card
 * with an audio button, and either an answer field or the answer already given. Control runs
 * initUI → startDownload → downloadPicture → downloadCompleted, and a failure in either loading
 * step ends on a no-connection screen whose retry calls startDownload again. Tablets put the
 * picture and the card side by side, while phones stack them. The nullable view fields are shared
 * by the builders and callbacks, so createEditText and createUserAnswer only work after
 * downloadCompleted has created container, textView and sendAnswerButton.
 */
package app.fragments.perevodilka

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import api.ApiManager
import app.evsator.HintId
import app.evsator.HtmlTextItem
import app.evsator.ServerClock
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.InteractiveTextView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.PathListener
import app.layouts.ScrollContainer
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.ValidatedEditText
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.TaskResultPopup
import app.buttons.SoundButton
import app.billing.CacheManager
import app.billing.AppConstants.IS_TABLET
import app.billing.ImageCacheType
import app.billing.LimitType
import core.stripHtml
import constraints.constrainHorizontally
import constraints.constrainSize
import constraints.constrainTopAndBottomMargins as constrainVerticallyAbsolute
import limits.spendLimit
import io.ktor.http.encodeURLPath
import network.HttpClient
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import app.callbacks2.textScale
import localization.localized
import utils.popBack
import utils.showFragment

class PerevodilkaWorkFragment : BaseFragment {

    /**
     * Key for the exercise: sent as id when loading, used as the cache key for the picture, sent
     * as pictureId with an answer, and passed to the answers screen.
     */
    private val perevodilkaId: String
    /**
     * Null until loaded unless passed to the constructor; body is read as the picture URL,
     * subtitle as the phrase, and an empty unescapedBody() selects the unanswered layout.
     */
    private var perevodilka: HtmlTextItem? = null

    override val title: String = localized("perevodilka")
    override val tabBarVisible: Boolean = false

    /**
     * Assigned only in downloadCompleted; the focus and hint callbacks that scroll it are created
     * only after that assignment.
     */
    private lateinit var scrollView: ScrollContainer
    private var container: LineContainerLayout? = null
    /**
     * Holds the phrase card from createTextView; the field, error label, answer rows and hint
     * spacer are all anchored to its edges.
     */
    private var textView: LineContainerLayout? = null
    private var sendAnswerButton: LabelBox? = null
    private var editText: ValidatedEditText? = null
    private var errorLabel: StyledTextView? = null

    /**
     * Used when only the id is known, so startDownload must fetch the item first.
     */
    constructor(perevodilkaId: String) {
        this.perevodilkaId = perevodilkaId
    }

    /**
     * Takes an item already in hand; its title serves as the id and startDownload skips the
     * request.
     */
    constructor(perevodilka: HtmlTextItem) {
        this.perevodilkaId = perevodilka.title
        this.perevodilka = perevodilka
    }

    override fun fragmentInactive() {
        super.fragmentInactive()
        // The field is null once an answer is shown, in which case nothing happens here.
        editText?.clearFocus()
    }

    // MARK: - LOGIC

    private fun startDownload() {
        // An item passed to the constructor needs no request; only its picture is fetched.
        perevodilka?.let {
            downloadPicture()
            return
        }
        showLoader()
        // On success the loader is not removed here; downloadPicture shows it again and removes it
        // when the cache answers.
        val callback = weakCallback { item: HtmlTextItem ->
            perevodilka = item
            downloadPicture()
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }
        // A null item from a successful request is handled like a network error, so both lead to
        // the retry screen.
        ApiManager.request(this, "/games/perevodilka", false, ApiManager.json, { item: HtmlTextItem? ->
            if (item != null) callback(item) else errorCallback()
        }, errorCallback, "id" to perevodilkaId)
    }

    private fun downloadPicture() {
        // The item's body is the picture URL; the cache entry is keyed by perevodilkaId and the
        // exercise image type.
        val imageUrl = perevodilka!!.body
        showLoader()
        CacheManager.getValue(imageUrl, perevodilkaId, ImageCacheType.PEREVODILKA_IMAGE, weakCallback { path: String ->
            when (path.isNotEmpty()) {
                true -> {
                    removeLoader()
                    downloadCompleted()
                }
                false -> {
                    removeLoader()
                    downloadError()
                }
            }
        })
    }

    private fun downloadCompleted() {
        // Builds the whole screen in one pass; the view fields set here are what the answer and
        // hint code later anchors to.
        scrollView = ScrollContainer()
        layout.addView(scrollView)

        container = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Tapping any empty area of the content drops focus from the answer field.
        container!!.setOnClickListener {
            editText?.clearFocus()
        }
        scrollView.addView(container)

        // On tablets the picture column ends at this view's start and the card column begins at
        // its end.
        val topSpacer = SpacerView2(0.5f)
        container?.addView(topSpacer)

        val imgContainer = createImageContainer()
        container?.addView(imgContainer)

        textView = createTextView()
        container?.addView(textView)

        // Starts with the check label; setSendAnswerButtonUnactive or createUserAnswer sets its
        // state once layout is done.
        sendAnswerButton = LabelBox().apply {
            setTextStyle(localized("training_check"), FontWeight.REGULAR, 20f)
            container?.addView(this)
        }

        // On phones an empty view below the button keeps bottom spacing inside the scroll
        var contactsContainer: LineContainerLayout? = null
        if (!IS_TABLET) {
            contactsContainer = LineContainerLayout()
            container?.addView(contactsContainer)

            container.constrainHorizontally(contactsContainer, 0, 12)
            container.constrainSize(contactsContainer, 0, scaled(24))
        }

        // Only side anchors and sizes are set here; the button's top anchor is added later by
        // createEditText or createUserAnswer.
        container?.let {
            ConstraintSet().apply {
                clone(it)
                when (IS_TABLET) {
                    true -> {
                        // Tablet: the picture fills the left column from the parent start to the
                        // divider view, full height between columnSpacing margins; the card takes
                        // the right column from the top, and the button is 236 scaled wide,
                        // aligned with the card's start.
                        connect(imgContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(24))
                        connect(imgContainer.id, ConstraintSet.END, topSpacer.id, ConstraintSet.START, scaled(12))
                        connect(imgContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
                        connect(imgContainer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, columnSpacing)
                        constrainWidth(imgContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                        constrainHeight(imgContainer.id, ConstraintSet.MATCH_CONSTRAINT)

                        connect(textView!!.id, ConstraintSet.START, topSpacer.id, ConstraintSet.END, scaled(12))
                        connect(textView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled(24))
                        connect(textView!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
                        constrainWidth(textView!!.id, ConstraintSet.MATCH_CONSTRAINT)

                        connect(sendAnswerButton!!.id, ConstraintSet.START, textView!!.id, ConstraintSet.START)
                        constrainWidth(sendAnswerButton!!.id, scaled(236))
                    }
                    false -> {
                        // Phone: picture, card and button stack in one column, each spanning the
                        // width between columnSpacing margins; the empty bottom view hangs below
                        // the button.
                        connect(imgContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
                        connect(imgContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                        connect(imgContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
                        constrainWidth(imgContainer.id, ConstraintSet.MATCH_CONSTRAINT)

                        connect(textView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
                        connect(textView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
                        connect(textView!!.id, ConstraintSet.TOP, imgContainer.id, ConstraintSet.BOTTOM, columnSpacing)
                        constrainWidth(textView!!.id, ConstraintSet.MATCH_CONSTRAINT)

                        connect(sendAnswerButton!!.id, ConstraintSet.START, textView!!.id, ConstraintSet.START)
                        connect(sendAnswerButton!!.id, ConstraintSet.END, textView!!.id, ConstraintSet.END)
                        constrainWidth(sendAnswerButton!!.id, ConstraintSet.MATCH_CONSTRAINT)
                        contactsContainer?.let { spacer ->
                            connect(spacer.id, ConstraintSet.TOP, sendAnswerButton!!.id, ConstraintSet.BOTTOM)
                        }
                    }
                }
                // The 48-scaled button height applies in both layouts.
                constrainHeight(sendAnswerButton!!.id, scaled(48))
                applyTo(it)
            }
        }

        // Unanswered: show a disabled button, the input field and the first-time hint; otherwise
        // show the saved answer.
        if (perevodilka!!.unescapedBody().isEmpty()) {
            setSendAnswerButtonUnactive()
            createEditText()
            initHint()
        }
        else {
            createUserAnswer()
        }
    }

    private fun downloadError() {
        // The retry restarts from startDownload, so an item passed to the constructor again skips
        // the request.
        showNoConnection {
            startDownload()
        }
    }

    // MARK: - UI SETUP

    override fun initUI() {
        // A zero-size focusable view is added before anything else, giving the layout a focusable
        // child other than the answer field.
        val dummy = LineContainerLayout(0, 0)
        dummy.isFocusable = true
        dummy.isFocusableInTouchMode = true
        layout.addView(dummy)

        startDownload()
    }

    private fun createImageContainer(): LineContainerLayout {
        // Tablet vs phone: corner radius 10 or 8 and frame inset 9 or 7, both passed through
        // scaled().
        val cornerRadius = (if (IS_TABLET) scaled(10) else scaled(8)).toFloat()
        val imagePadding = (if (IS_TABLET) scaled(9) else scaled(7)).toFloat()
        val imgHeight = if (IS_TABLET) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        // Outer wrapper placed by the parent's constraints; the inner container below holds the
        // picture and its frame.
        val imgContainer = LineContainerLayout(height = imgHeight)

        val imageContainer = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imgContainer.addView(imageContainer)

        // Starting ratio used until the loaded picture reports its own size.
        var aspectRatio = "761:493"
        val imageView = CachedImageView()
        imageView.setCornerRadius(cornerRadius)
        imageView.clipToOutline = true
        imageContainer.addView(imageView)
        // A second cache lookup for the same key feeds the image view; its lambda swaps the ratio
        // for the drawable's intrinsic size, e.g. an 800 by 600 picture gives "800:600".
        CacheManager.getValue(perevodilka!!.body, perevodilkaId, ImageCacheType.PEREVODILKA_IMAGE, PathListener(imageView, true, {
            val width = imageView.drawable.intrinsicWidth
            val height = imageView.drawable.intrinsicHeight
            // aspectRatio is a captured var: if this runs before the ConstraintSet below is built,
            // that set picks up the new value; if it runs later, this block reapplies the ratio
            // itself.
            aspectRatio = "$width:$height"
            imageContainer?.let {
                ConstraintSet().apply {
                    clone(it)
                    constrainWidth(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
                    setDimensionRatio(imageView.id, aspectRatio)
                    applyTo(it)
                }
            }
        }))

        val line = LineContainerLayout()
        // A 1-scaled #DEDEDE stroke inset by imagePadding, laid over the picture as a frame.
        line.setStrokeBackground(imagePadding, 0, scaled(1), Color.parseColor("#DEDEDE"))
        imageContainer.addView(line)

        imageContainer.constrainHorizontally(imageView, 0, 12)
        imageContainer.constrainVerticallyAbsolute(imageView, 0, 0)

        // The picture fills the width and takes its height from the ratio; the frame is pinned to
        // all four picture edges so its size always matches the picture.
        ConstraintSet().apply {
            clone(imageContainer)
            constrainWidth(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(imageView.id, ConstraintSet.MATCH_CONSTRAINT)
            setDimensionRatio(imageView.id, aspectRatio)

            connect(line.id, ConstraintSet.START, imageView.id, ConstraintSet.START)
            connect(line.id, ConstraintSet.END, imageView.id, ConstraintSet.END)
            connect(line.id, ConstraintSet.TOP, imageView.id, ConstraintSet.TOP)
            connect(line.id, ConstraintSet.BOTTOM, imageView.id, ConstraintSet.BOTTOM)
            constrainWidth(line.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(line.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(imageContainer)
        }

        return imgContainer
    }

    private fun createTextView(): LineContainerLayout {
        // The container here is a local card that shadows the fragment's container field; textView
        // below is likewise local, not the field.
        val container = LineContainerLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setCornerRadiusAndColor(textScale, Color.parseColor("#F3F7FC"))
            isEnabled = false
        }

        val audio = SoundButton(null).apply {
            setUrl(perevodilka?.let {
                // Audio URL: the value of getServerTime(), the fixed words path, then the subtitle
                // after stripHtml() and path encoding; a subtitle left as good day gives
                // .../words/vocalware_hugh_UK/good%20day.mp3. With no item the URL is empty.
                ServerClock.instance.serverInfo.getServerTime() + "/words/vocalware_hugh_UK/" + it.subtitle.stripHtml().encodeURLPath(false) + ".mp3"
            } ?: "")
            container.addView(this)
        }
        val textView = InteractiveTextView(perevodilka!!.subtitle).apply {
            textSize = 20f
            setTextColor(Color.parseColor("#111111"))
            container.addView(this)
        }

        ConstraintSet().apply {
            clone(container)
            // The audio button sits at the card's top-left through vertical bias 0, and the text
            // fills the space to its right; both keep 24-scaled top and bottom margins inside the
            // wrap-content card.
            connect(audio.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
            connect(audio.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(24))
            connect(audio.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(24))
            setVerticalBias(audio.id, 0.0f)
            connect(textView.id, ConstraintSet.START, audio.id, ConstraintSet.END, scaled(8))
            connect(textView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled(24))
            connect(textView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(24))
            connect(textView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(24))
            constrainWidth(textView.id, ConstraintSet.MATCH_CONSTRAINT)
            // The text grows with its lines.
            constrainHeight(textView.id, ConstraintSet.WRAP_CONTENT)
            setVerticalBias(textView.id, 0.0f)
            applyTo(container)
        }
        return container
    }

    private fun createEditText() {
        // Multi-line, top-aligned field with a grey placeholder and a neutral border until
        // focused.
        editText = ValidatedEditText(FontWeight.MEDIUM).apply {
            setSingleLine(false)
            textSize = 18f
            gravity = Gravity.TOP
            setHint(*arrayOf(TextSpannableSubstring(localized("perevodilka_write_translate_v2"), FontSpan(FontWeight.REGULAR, 18), Color.parseColor("#878787"))))
            setPaddingRelative(scaled(24), columnSpacing, scaled(24), columnSpacing)
            setTextColor(Color.parseColor("#111111"))
            setNeutralBorder()
            container?.addView(this)

            // Focus swaps in the focus border, hides any earlier error message and, after 100 ms,
            // scrolls the content to the bottom.
            setOnFocusStartCallback {
                editText?.setFocusBorder()
                errorLabel?.text = ""
                errorLabel?.visibility = View.GONE
                scrollView.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 100)
            }
            setOnFocusEndCallback { editText?.setNeutralBorder() }
            // The button is enabled for any non-empty text, whitespace included, and disabled
            // again when the field is cleared.
            setOnTextChanged {
                val text = editText?.text
                if (text != null) {
                    if (text.isEmpty()) {
                        setSendAnswerButtonUnactive()
                    } else {
                        setSendAnswerButtonActive()
                    }
                }
            }
        }

        // Hidden until a wrong answer or a failed request gives it text.
        errorLabel = StyledTextView().apply {
            textSize = 14f
            setTextColor(Color.parseColor("#E34034"))
            visibility = View.GONE
            container?.addView(this)
        }

        // The field is 178 scaled high below the card, the error label 6 below the field, and the
        // button 24 below the label; while the label is GONE, ConstraintLayout collapses it, so
        // the button follows the field.
        container?.let {
            ConstraintSet().apply {
                clone(it)
                connect(editText!!.id, ConstraintSet.START, textView!!.id, ConstraintSet.START)
                connect(editText!!.id, ConstraintSet.END, textView!!.id, ConstraintSet.END)
                connect(editText!!.id, ConstraintSet.TOP, textView!!.id, ConstraintSet.BOTTOM, columnSpacing)
                constrainWidth(editText!!.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(editText!!.id, scaled(178))

                connect(errorLabel!!.id, ConstraintSet.START, editText!!.id, ConstraintSet.START, scaled(9))
                connect(errorLabel!!.id, ConstraintSet.END, editText!!.id, ConstraintSet.END, scaled(9))
                connect(errorLabel!!.id, ConstraintSet.TOP, editText!!.id, ConstraintSet.BOTTOM, scaled(6))
                constrainWidth(errorLabel!!.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(errorLabel!!.id, ConstraintSet.WRAP_CONTENT)

                connect(sendAnswerButton!!.id, ConstraintSet.TOP, errorLabel!!.id, ConstraintSet.BOTTOM, scaled(24))
                applyTo(it)
            }
        }
    }

    private fun createUserAnswer() {
        // Removing the field and label and nulling their fields turns later ?. calls on them into
        // no-ops; when the item was already answered at load time both are still null.
        container?.removeView(editText)
        editText = null
        container?.removeView(errorLabel)
        errorLabel = null
        setSendAnswerButtonFinished()

        val titleText = StyledTextView(localized("perevodilka_user_translate")).apply {
            textSize = 18f
            setTextColor(Color.parseColor("#878787"))
            container?.addView(this)
            // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT.
            container.constrainSize(this, 0, -2)
        }
        val answer = StyledTextView(perevodilka!!.unescapedBody(), FontWeight.MEDIUM).apply {
            textSize = 20f
            setTextColor(Color.parseColor("#111111"))
            container?.addView(this)
            container.constrainSize(this, 0, -2)
        }

        container?.let {
            ConstraintSet().apply {
                clone(it)
                // 3 is ConstraintSet.TOP: the button's old top link, which pointed at the error
                // label, is dropped before it is re-anchored 36 below the answer.
                clear(sendAnswerButton!!.id, 3)
                connect(titleText.id, ConstraintSet.START, textView!!.id, ConstraintSet.START, scaled(3))
                connect(titleText.id, ConstraintSet.END, textView!!.id, ConstraintSet.END, scaled(3))
                connect(titleText.id, ConstraintSet.TOP, textView!!.id, ConstraintSet.BOTTOM, scaled(24))

                connect(answer.id, ConstraintSet.START, textView!!.id, ConstraintSet.START, scaled(3))
                connect(answer.id, ConstraintSet.END, textView!!.id, ConstraintSet.END, scaled(3))
                connect(answer.id, ConstraintSet.TOP, titleText.id, ConstraintSet.BOTTOM, scaled(10))

                connect(sendAnswerButton!!.id, ConstraintSet.TOP, answer.id, ConstraintSet.BOTTOM, scaled(36))
                applyTo(it)
            }
        }
    }

    private fun setSendAnswerButtonActive() {
        sendAnswerButton?.isEnabled = true
        sendAnswerButton?.setColor(Color.parseColor("#3CBB5F"))
        sendAnswerButton?.setTextColor(Color.WHITE)
        sendAnswerButton?.setOnClickListener { sendAnswer() }
    }

    private fun setSendAnswerButtonFinished() {
        // Reuses the active colours and enabled state, then replaces the check listener with
        // navigation to the answers screen.
        setSendAnswerButtonActive()
        sendAnswerButton?.setText(localized("perevodilka_show_answers"))
        sendAnswerButton?.setOnClickListener {
            requireActivity().supportFragmentManager.showFragment(PerevodilkaAnswersViewPagerFragment(perevodilkaId), true)
        }
    }

    private fun setSendAnswerButtonUnactive() {
        // Only the colours and enabled state change; any click listener set before is kept.
        sendAnswerButton?.isEnabled = false
        sendAnswerButton?.setColor(Color.parseColor("#EBEBEB"))
        sendAnswerButton?.setTextColor(Color.parseColor("#B2B2B2"))
    }

    // MARK: - HINT

    private fun initHint() {
        var spacer: View? = null
        // The hint starts 300 ms after the layout is built; the first lambda prepares the screen
        // and returns the steps, and the second undoes each change the first makes.
        layout.postDelayed({
            showHint(HintId.PEREVODILKA_WORK, {
                // During the hint the button shows its active look, the content scrolls to the
                // bottom and the field is disabled.
                setSendAnswerButtonActive()
                scrollView.post {
                    scrollView.fullScroll(View.FOCUS_DOWN)
                }
                editText?.isEnabled = false
                // A transparent view from the card's top to the container's bottom covers the
                // card, field and button; it is kept in the shared spacer var so the second lambda
                // removes the same view.
                spacer = LineContainerLayout().apply {
                    setBackgroundColor(Color.TRANSPARENT)
                }
                container?.addView(spacer)
                container?.let {
                    ConstraintSet().apply {
                        clone(it)
                        spacer?.let { view ->
                            connect(view.id, ConstraintSet.TOP, textView!!.id, ConstraintSet.TOP)
                            connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                            constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
                        }
                        applyTo(it)
                    }
                }

                var padding = spacer
                // With tablet set, the field itself is the first step's view instead of the
                // spacer.
                if (tablet) {
                    padding = editText
                }

                listOf(
                    HintPopup.Step(padding, listOf(textView, editText)),
                    HintPopup.Step(sendAnswerButton, listOf(sendAnswerButton))
                )
            }, {
                // Restores the input state: spacer gone, button disabled, content scrolled back to
                // the top, field enabled and focused.
                spacer?.let { container?.removeView(it) }
                spacer = null
                setSendAnswerButtonUnactive()
                layout.post {
                    scrollView.fullScroll(View.FOCUS_UP)
                }
                editText?.isEnabled = true
                editText?.requestFocus()
            })
        }, 300)
    }

    // MARK: - LOGIC

    private fun sendAnswer() {
        // The limit is spent on every press, before the text is checked or sent.
        spendLimit(LimitType.FUN)
        val text = editText?.text
        if (text != null) {
            editText?.clearFocus()
            // Button and field stay disabled while the request runs; both callbacks turn them back
            // on.
            sendAnswerButton?.isEnabled = false
            editText?.isEnabled = false
            val userAnswer = text.toString()
            val callback = weakCallback { isRight: Boolean ->
                sendAnswerButton?.isEnabled = true
                editText?.isEnabled = true
                when (isRight) {
                    true -> {
                        // The accepted text is stored in rawBody, and the screen switches to the
                        // saved-answer view, which also drops the field and error label.
                        perevodilka!!.rawBody = userAnswer
                        createUserAnswer()

                        val popup = TaskResultPopup(perevodilka!!, true)
                        // The popup's button leaves this screen; its label clears the close
                        // callback and then opens the answers screen.
                        popup.setButtonCallback {
                            requireActivity().supportFragmentManager.popBack(IS_TABLET, 1)
                        }
                        popup.setLabelCallback {
                            popup.setCloseCallback(null)
                            requireActivity().supportFragmentManager.showFragment(PerevodilkaAnswersViewPagerFragment(perevodilkaId), IS_TABLET)
                        }
                        PopupManager_getInstance().showPopup(popup)
                    }
                    false -> {
                        // Wrong answer: red border and message; the next focus on the field hides
                        // the message again.
                        editText?.setErrorBorder()
                        errorLabel?.text = localized("perevodilka_wrong_answer")
                        errorLabel?.visibility = View.VISIBLE
                    }
                }
            }
            val errorCallback = weakCallback {
                sendAnswerButton?.isEnabled = true
                editText?.isEnabled = true
                errorLabel?.text = localized("no_connection_subtitle")
                errorLabel?.visibility = View.VISIBLE
            }
            // The answer is sent with the exercise id as pictureId; a null result is handled like
            // a failed request.
            val payload = listOf(Pair("pictureId", perevodilkaId), Pair("text", userAnswer))
            HttpClient().post("/games/perevodilka/answers", payload, { isRight: Boolean? ->
                if (isRight != null) callback(isRight) else errorCallback()
            })
        }
    }
}
