/*
 * Renders one dialog phrase as a chat row: an avatar on the speaker's side next to a rounded
 * bubble whose contents are rebuilt for two states. In the working state the bubble holds only an
 * InteractiveTextView bound to the phrase text. In the completed state it holds a play button, a
 * progress bar and a label that reveals the phrase and a translation toggle. recognitionFinished
 * and startRecognitionAgain swap between these states, and playSound/stopSound drive the shared
 * AudioPlayerManager and animate the progress bar. The companion handlers are the click entry
 * points, and they read and flip this layout's private flags.
 */
package app.fragments.dialogs

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.AnswerStatus
import app.evsator.Dialog
import app.evsator.Dialog.Phrase
import app.evsator.Person
import app.audio.AudioPlayerManager
import player.PlayerHolder
import app.billing.AppConstants
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.callbacks2.AppTypography
import app.callbacks2.ConstraintSide
import app.callbacks2.PlayerEventListener
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiiForTabs
import app.callbacks2.setCornerRadiusAndColor
import app.layouts.ActionClickListener3
import app.layouts.CachedImageView
import app.layouts.ClickHandler2
import constraints.ConstraintHelper
import app.layouts.HorizontalProgressBar
import app.layouts.InteractiveTextView
import app.layouts.LineContainerLayout
import app.layouts.ProgressAnimatorListener
import app.layouts.StyledTextView
import constraints.constrainTopAndBottom
import app.ui.listeners.ViewClickListener
import localization.Strings
import com.puzzleenglish.main.R

class DialogPhraseLayout(
    private val dialog: Dialog,
    val phrase: Phrase, workStartState: Boolean
) : LineContainerLayout(0, -2, null, 5) {
    /**
     * Non-null only while this layout owns the current playback, and playSound uses it as its
     * play/stop toggle; the audio itself always goes through the AudioPlayerManager singleton.
     */
    private var player: AudioPlayerManager? = null
    private var userPerson: Person? = null
    private var playButtonIcon: CachedImageView? = null
    private var playProgressBar: HorizontalProgressBar? = null
    /**
     * Flipped by onTranslateToggleClick and read by updateStatus to pick the label text and the
     * translation's visibility.
     */
    private var translateShown = false
    /**
     * Once true, every rebuild of the completed content reveals the phrase at once, so it stays
     * visible after recognition restarts and finishes again.
     */
    private var phraseShown = false
    /**
     * Set only while the working content is on screen and cleared on every rebuild, so
     * updateRecognitionResult does nothing in the completed state.
     */
    private var workEn: InteractiveTextView? = null
    private var isUserPhrase = false
    /**
     * Both lateinit fields are assigned during initUI from the init block, so they are ready
     * before the constructor returns; reading them earlier would throw.
     */
    private lateinit var phrasePerson: Person
    private lateinit var container: LineContainerLayout
    /**
     * Declared above the init block on purpose: property initializers run in source order, so
     * moving init above this line would make createContainer see false.
     */
    private val workStartState: Boolean = workStartState

    /**
     * Runs when playback starts from playSound, not when playback is stopped by a second tap.
     */
    var startSoundCallback: (() -> Unit)? = null
    /**
     * Runs only when playback reaches its end, before the UI is reset by stopSound.
     */
    var finishSoundCallback: (() -> Unit)? = null

    init {
        initUI()
    }

    private fun initUI() {
        userPerson = dialog.pickNextPerson()
        // phrasePerson is assigned inside also as a side effect, and the phrase counts as the
        // user's when the speaker equals the person returned by pickNextPerson.
        isUserPhrase = userPerson == (dialog.getSpeakerOf(phrase).also { phrasePerson = it })
        if (isUserPhrase) {
            phraseShown = true
        }
        val personImage = CachedImageView()
        personImage.loadCachedData(
            phrasePerson.img,
            PlayerHolder.toHash(phrasePerson.name + phrasePerson.img),
            ImageCacheType.DIALOG_PERSON_IMAGE,
            16
        )
        // The avatar is mirrored horizontally when that person is the dialog's first person.
        if (userPerson == dialog.getPersonFirst()) {
            personImage.setScaleX(-1f)
        }
        this.addView(personImage)
        createContainer()
        val set = ConstraintSet()
        set.clone(this)
        set.constrainHeight(
            ConstraintHelper.constrainWidth(
                personImage, 32, ConstraintHelper.connectAndGetId(
                    personImage, set, 3, 0, 3
                ), set
            ), AppTypography.scaled(28)
        )
        // The bubble spans the row from top to bottom, and MATCH_CONSTRAINT lets it fill the space
        // between the horizontal anchors chosen below.
        set.connect(container.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(container.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.constrainWidth(container.id, ConstraintSet.MATCH_CONSTRAINT)
        set.constrainHeight(container.id, ConstraintSet.WRAP_CONTENT)
        // The speaker's avatar sits on the side of the person who says the phrase
        if (isUserPhrase) {
            set.connect(personImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.connect(container.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(container.id, ConstraintSet.END, personImage.id, ConstraintSet.START, AppTypography.getColumnSpacing())
        } else {
            set.connect(personImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(container.id, ConstraintSet.START, personImage.id, ConstraintSet.END, AppTypography.getColumnSpacing())
            set.connect(container.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        // On tablets the bubble is capped at 65% of the row width, and the bias pushes it toward
        // the avatar: 1 = end for the user's phrases, 0 = start otherwise.
        if (AppConstants.IS_TABLET) {
            set.constrainPercentWidth(container.id, 0.65f)
            set.setHorizontalBias(container.id, if (isUserPhrase) 1f else 0f)
        }
        set.applyTo(this)
    }

    private fun createContainer() {
        container = LineContainerLayout(0, -2, null, 5)
        // The two branches differ in fill color and in which top corner is passed in the list of
        // corners.
        if (isUserPhrase) {
            container.setCornerRadiiForTabs(
                AppTypography.getTextScale(),
                Color.parseColor("#F8F8F8"),
                listOf(ConstraintSide.TOP_START, ConstraintSide.BOTTOM_END, ConstraintSide.BOTTOM_START)
            )
        } else {
            container.setCornerRadiiForTabs(
                AppTypography.getTextScale(),
                Color.parseColor("#F3F7FC"),
                listOf(ConstraintSide.TOP_END, ConstraintSide.BOTTOM_END, ConstraintSide.BOTTOM_START)
            )
        }
        // The container is added to this layout before its content is built, because the builders
        // clone its constraints.
        this@DialogPhraseLayout.addView(container)
        if (workStartState) {
            createWorkContent(container)
        } else {
            createCompletedContent(container)
        }
    }

    private fun createCompletedContent(container: LineContainerLayout) {
        // Everything is removed first, so switching states any number of times never stacks old
        // views.
        container.removeAllViews()
        workEn = null
        // Example: the 48-unit button gets a corner radius of btnSize / 2, making it a circle, and
        // the 6-unit bar gets a rounding of 3.
        val btnSize = AppTypography.scaled(48)
        val progressHeight = AppTypography.scaled(6)
        val playFrame = LineContainerLayout(btnSize, btnSize, null, 4)
        playFrame.addElevation()
        playFrame.setCornerRadiusAndColor(btnSize / 2, Color.WHITE)
        playFrame.setOnClickListener(
            ViewClickListener(19, this)
        )
        container.addView(playFrame)
        val playIcon = CachedImageView()
        playButtonIcon = playIcon
        playIcon.setImageDrawable(R.drawable.ic_dialog_play)
        playIcon.setColorFilter(Color.parseColor("#3E59B9"))
        playFrame.addView(playIcon)
        playFrame.constrainTopAndBottom(playIcon)
        playProgressBar = HorizontalProgressBar(Color.parseColor("#DEDEDE"), Color.parseColor("#3E59B9"))
        val progressBar = playProgressBar
        progressBar!!.setRounded(progressHeight / 2f)
        // A full bar is the idle look, which matches what stopSound restores after playback.
        progressBar.setProgress(100)
        container.addView(progressBar)
        val showText = StyledTextView(Strings.get("dialogues_show_text"), null, null, 6)
        ConstraintHelper.styleText(
            showText,
            14f,
            "#C1C8D8",
            container,
            showText
        ).also { set ->
            set.clone(container)
            set.connect(playFrame.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
            set.connect(playFrame.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(12))
            set.connect(progressBar.id, ConstraintSet.START, playFrame.id, ConstraintSet.END, AppTypography.scaled(8))
            set.connect(progressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
            // Centres the bar vertically on the play button with a bias of 0.5, between the
            // button's top and bottom.
            set.center(progressBar.id, playFrame.id, ConstraintSet.TOP, 0, playFrame.id, ConstraintSet.BOTTOM, 0, 0.5f)
            set.constrainWidth(progressBar.id, ConstraintSet.MATCH_CONSTRAINT)
            set.constrainHeight(progressBar.id, progressHeight)
            set.connect(showText.id, ConstraintSet.START, playFrame.id, ConstraintSet.START)
            // The label sits 20 scaled units below the button and closes the bottom of the bubble
            // until showPhrase clears that bottom link.
            set.connect(showText.id, ConstraintSet.TOP, playFrame.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
            set.connect(showText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
            ConstraintHelper.constrainSize(-2, -2, set, showText)
        }.applyTo(container)
        // If the phrase was already revealed, the phrase views are added right away; otherwise a
        // tap on the label is handled by ClickHandler2.
        if (phraseShown) {
            showPhrase(this, container, showText)
        } else {
            showText.setOnClickListener(
                ClickHandler2(this, container, showText, 2)
            )
        }
    }

    private fun createWorkContent(container: LineContainerLayout) {
        container.removeAllViews()
        workEn = null
        val etWork = InteractiveTextView(phrase.text)?.also { workEn = it }!!
        etWork.setTextSize(16f)
        etWork.setTextColor(Color.parseColor("#111111"))
        container.addView(etWork)
        ConstraintSet().apply {
            clone(container)
            // Margins of 24 scaled units on both sides, with MATCH_CONSTRAINT width, keep the text
            // wrapped inside the bubble.
            connect(etWork.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(24))
            connect(etWork.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(24))
            connect(etWork.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getColumnSpacing())
            connect(etWork.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
            constrainWidth(etWork.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(etWork.id, ConstraintSet.WRAP_CONTENT)
        }.applyTo(container)
    }

    /**
     * Acts as a toggle. On the first tap player is null, so stopped is false: the UI resets and
     * playback starts. A tap during playback finds player set, so stopSound ends it and nothing
     * restarts. After a natural finish stopSound clears player, so the next tap plays again.
     */
    fun playSound() {
        val stopped = (player != null)
        stopSound()
        if (!stopped) {
            if (startSoundCallback != null) {
                startSoundCallback!!.invoke()
            }
            playProgressBar?.setProgress(0)
            playButtonIcon?.setImageDrawable(R.drawable.ic_dialog_pause)

            // The field only marks this layout as the one that owns playback; the player object is
            // the shared singleton.
            player = AudioPlayerManager.instance
            // The user's own recording is played when it is already cached
            if (isUserPhrase && CacheManager.instance.isCached(
                    PlayerHolder.toHash(phrase.text_sound),
                    ImageCacheType.DIALOG_USER_PHRASE_AUDIO
                )
            ) {
                player?.play(
                    phrase.user_voice, PlayerHolder.toHash(phrase.text_sound),
                    ImageCacheType.DIALOG_USER_PHRASE_AUDIO
                )
            } else {
                val url = phrase.text_sound
                player?.play(url, PlayerHolder.toHash(url), ImageCacheType.DIALOG_PHRASE_AUDIO)
            }
            // The listener lives in a static slot of AudioPlayerManager, so the layout that
            // started playback most recently replaces any earlier listener.
            if (player != null) AudioPlayerManager.playSoundListener = object : PlayerEventListener {
                override fun playerReady() {
                    // Duration falls back to 0 when the manager has no player. The value is null
                    // only if this layout was stopped before the track became ready, and then no
                    // animation starts.
                    val duration = if (player != null) AudioPlayerManager.player?.duration ?: 0L else null
                    if (duration != null) {
                        val progressBar = playProgressBar
                        if (progressBar != null) {
                            // Animate the progress bar over the length of the track
                            progressBar.animator?.cancel()
                            progressBar.animator = null
                            // The animator runs from 0 to 1 in a straight line over the track
                            // length in milliseconds, and a negative duration is clamped to 0.
                            // Example: a duration of 3000 fills the bar in 3 seconds.
                            val target = 100 / 100f
                            val animDuration = if (duration >= 0L) duration else 0L
                            progressBar.animator = ValueAnimator.ofFloat(0f, target)
                            progressBar.animator?.interpolator = LinearInterpolator()
                            progressBar.animator?.setDuration(animDuration)
                            progressBar.animator?.addUpdateListener(ProgressAnimatorListener(progressBar, 0))
                            progressBar.animator?.start()
                        }
                    }
                }

                override fun playerPlaybackFinished() {
                    if (finishSoundCallback != null) {
                        finishSoundCallback!!.invoke()
                    }
                    stopSound()
                }
            }
        }
    }

    /**
     * Resets the button and bar every time, but stops the shared manager only if this layout owns
     * playback, so calling it on an idle row leaves another row's audio running.
     */
    fun stopSound() {
        playProgressBar?.animator?.cancel()
        playProgressBar?.animator = null
        playProgressBar?.setProgress(100)
        playButtonIcon?.setImageDrawable(R.drawable.ic_dialog_play)
        if (player != null) {
            AudioPlayerManager.stop()
        }
        player = null
    }

    fun updateRecognitionResult() {
        // Re-applies this.phrase to the working text view so it shows the phrase's current state.
        workEn?.setPhrase(phrase)
    }

    fun recognitionFinished() {
        // Works on the container created in init, so it is safe to call any time after
        // construction; the same holds for startRecognitionAgain.
        createCompletedContent(container)
    }

    fun startRecognitionAgain() {
        createWorkContent(container)
    }

    companion object {

        /**
         * When the translation is hidden, the phrase text's bottom is tied to the parent with a
         * margin of 24. When it is shown, that link is cleared (4 is ConstraintSet.BOTTOM), and
         * translateAnswer's own bottom-to-parent link closes the bubble instead.
         */
        @JvmStatic
        private fun updateStatus(
            showTranslate: StyledTextView,
            layout: DialogPhraseLayout,
            translateAnswer: StyledTextView,
            container: LineContainerLayout?,
            etEnglish: InteractiveTextView
        ) {
            showTranslate.text = Strings.get(
                if (layout.translateShown) "audiopuzzles_hide_translate" else "audiopuzzles_show_translate"
            )
            translateAnswer.visibility = if (layout.translateShown) View.VISIBLE else View.GONE
            if (container != null) {
                ConstraintSet().apply {
                    clone(container)
                    if (layout.translateShown) {
                        clear(etEnglish.id, 4)
                    } else {
                        connect(etEnglish.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
                    }
                }.applyTo(container)
            }
        }

        @JvmStatic
        private fun showPhrase(
            layout: DialogPhraseLayout,
            container: LineContainerLayout,
            showTranslate: StyledTextView
        ) {
            // The user's own phrase is bound with setPhrase; other speakers' phrases show only
            // their text, through setTruncatedText with false.
            val etEnglish = InteractiveTextView("")

            if (layout.isUserPhrase) {
                etEnglish.setPhrase(layout.phrase)
            } else {
                etEnglish.setTruncatedText(layout.phrase.text, false)
            }
            etEnglish.setTextSize(16f)
            etEnglish.setTextColor(Color.parseColor("#111111"))
            container.addView(etEnglish)

            val translateAnswer = StyledTextView(layout.phrase.translation, null, null, 6)
            translateAnswer.setTextSize(14f)
            translateAnswer.setTextColor(Color.parseColor("#111111"))
            container.addView(translateAnswer)
            // The toggle handler receives these same views, so each tap re-runs updateStatus on
            // exactly what was built here.
            showTranslate.setOnClickListener(
                ActionClickListener3(
                    showTranslate, layout, translateAnswer, container, etEnglish
                )
            )
            updateStatus(showTranslate, layout, translateAnswer, container, etEnglish)
            var checkView: StyledTextView? = null
            // A thumbs-up is shown when every answer of the user's phrase is correct
            if (layout.isUserPhrase) {
                // find returns the first answer whose status is not CORRECT; null means none
                // failed, so a phrase with no answers also gets the thumbs-up.
                if (layout.phrase.checkAnswers().find {
                    it.second != AnswerStatus.CORRECT
                } == null) {
                    checkView = StyledTextView("\uD83D\uDC4D", null, null, 6)
                    checkView.setTextSize(20f)
                    container.addView(checkView)
                }
            }
            ConstraintSet().apply {
                clone(container)
                // The label's bottom link is cleared so the vertical chain runs label, phrase,
                // translation, then the parent's bottom.
                clear(showTranslate.id, 4)
                connect(etEnglish.id, ConstraintSet.START, showTranslate.id, ConstraintSet.START)
                connect(etEnglish.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                connect(etEnglish.id, ConstraintSet.TOP, showTranslate.id, ConstraintSet.BOTTOM, AppTypography.scaled(14))
                constrainWidth(etEnglish.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(etEnglish.id, ConstraintSet.WRAP_CONTENT)
                connect(translateAnswer.id, ConstraintSet.START, etEnglish.id, ConstraintSet.START)
                connect(translateAnswer.id, ConstraintSet.END, etEnglish.id, ConstraintSet.END)
                connect(
                    translateAnswer.id,
                    3,
                    etEnglish.id,
                    4,
                    AppTypography.getColumnSpacing()
                )
                connect(translateAnswer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
                ConstraintHelper.constrainSize(0, -2, this, translateAnswer)
                if (checkView != null) {
                    // Anchors the check view to the parent's end (7 is END, 0 is PARENT_ID) and
                    // centres it vertically on the label (3 and 4 are TOP and BOTTOM).
                    connect(
                        checkView.id,
                        7,
                        0,
                        7,
                        AppTypography.getColumnSpacing()
                    )
                    center(
                        checkView.id, showTranslate.id, 3, 0, showTranslate.id, 4, 0, 0.5f
                    )
                }
            }.applyTo(container)
        }

        @JvmStatic
        fun onPlayClick(layout: DialogPhraseLayout, v: View?) {
            // The clicked view is not used; the call simply toggles playback for the row.
            layout.playSound()
        }

        @JvmStatic
        fun onTranslateToggleClick(
            layout: DialogPhraseLayout,
            showTranslate: StyledTextView,
            translateAnswer: StyledTextView,
            container: LineContainerLayout,
            etEnglish: InteractiveTextView, v: View
        ) {
            layout.translateShown = !layout.translateShown
            updateStatus(showTranslate, layout, translateAnswer, container, etEnglish)
        }

        @JvmStatic
        fun onPhraseRevealClick(
            layout: DialogPhraseLayout, p1: LineContainerLayout, p2: StyledTextView, v: View
        ) {
            // The flag is set before the views are built, so later rebuilds of the completed
            // content reveal the phrase again without another tap.
            layout.phraseShown = true
            showPhrase(layout, p1, p2)
        }
    }
}
