/*
 * Shows a compact dictionary card for a tapped word. It pauses the mini player, shows a loader and
 * asks the repository for full word details. When they arrive it builds a title, transcription,
 * sound button, an optional add-to-dictionary toggle, per-language translations, examples and a
 * more-info link inside the container. Layout is done by cloning the container into a
 * ConstraintSet, adding links and applying it back, so each view must already be added before its
 * constraints are applied. A stats row is inserted above the more-info link when the word is
 * already in the dictionary, or once the toggle reports it trained.
 */
package app.layouts.popups.words

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import app.EvsaTor.DictionaryRepository
import app.layouts.AccentData
import app.layouts.FlagWordsLayout
import app.layouts.LineContainerLayout
import app.layouts.SpanTouchInfo
import app.layouts.StyledTextView
import app.layouts.TextSpanableSubstring
import app.layouts.WordStatsView
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii
import app.callbacks2.textScale
import app.billing.AppConstants
import app.evsator.DictionaryFullWord
import app.evsator.DictionaryFullWordRequestData
import player.PlayerHolder
import app.buttons.DictionaryToggleButton
import app.buttons.SoundButton
import localization.Strings
import models.values

/**
 * Tablets get a popup with a pointer triangle; phones get a bottom sheet.
 */
class WordMiniPopup(data: SpanTouchInfo, view: View?) : BasePopup(
    popupType = if (AppConstants.IS_TABLET) BasePopup.PopupType.TRIANGLE else BasePopup.PopupType.BOTTOM,
    data = data, sourceView = view
) {
    /**
     * The player is paused before the base content is created, and needResumePlayerBar records
     * that this popup did the pausing. The result then arrives asynchronously through one of two
     * callbacks.
     */
    override fun createContent(container: LineContainerLayout) {
        val miniPlayer = PlayerHolder.miniPlayer
        // A missing mini player or player counts as not playing, so nothing is paused or later
        // resumed.
        val bPlayerWasOn = miniPlayer?.player?.isPlaying ?: false
        if (bPlayerWasOn) {
            needResumePlayerBar = true
            PlayerHolder.miniPlayer?.pause()
        }
        super.createContent(container)

        val data = data as SpanTouchInfo
        val wordId = DictionaryFullWordRequestData(
            data.value, data.postId, data.pieceIndex, null, data.languageCode, data.spanContext
        )

        // The triangle stays hidden while the loader shows; showContent makes it visible again
        // once the content is laid out.
        triangle?.visibility = View.GONE

        showLoader()

        // On success the word goes through showContentForWord, which drops results that arrive
        // after closing. The failure callback simply closes the popup.
        DictionaryRepository.instance.fetchWordDetails(
            wordId, weakCallback { word: DictionaryFullWord -> showContentForWord(word, container) },
            weakCallback { closePopupCallback() }
        )
    }

    private fun showContent(wordDetails: DictionaryFullWord, context: LineContainerLayout) {
        val title = wordDetails.displayWord
        val word = wordDetails.wordInner

        // On tablets all corners are rounded. The phone bottom sheet rounds only its top corners,
        // with the same 2 * textScale radius.
        if (AppConstants.IS_TABLET) {
            setCornerRadiusAndColor(
                context, 2 * textScale,
                Color.WHITE
            )
        } else {
            setTopCornerRadii(context, 2 * textScale,
                Color.WHITE
            )
        }

        val wordTitle = StyledTextView(
            title, font = FontWeight.MEDIUM
        )
        wordTitle.setTextSize(24f)
        wordTitle.setTextColor("#3E59B9".toColorInt())
        context.addView(wordTitle)

        val wordTranscription = StyledTextView(wordDetails.sound)
        wordTranscription.setTextSize(18f)
        wordTranscription.setTextColor("#111111".toColorInt())
        context.addView(wordTranscription)

        val soundButton = SoundButton(wordDetails.translationList)

        context.addView(soundButton)

        // The toggle stays null when the word is already saved. applyContentConstraints then
        // anchors the sound button to the parent edge instead.
        var toggleButton: DictionaryToggleButton? = null

        if (!DictionaryRepository.instance.containsWord(wordDetails.wordText)) {
            toggleButton = DictionaryToggleButton()
            toggleButton.setData(wordDetails)
            context.addView(toggleButton)
        }

        // Builds one AccentData per language entry, with no third value.
        val accents = wordDetails.translationsByLanguage.map {
            (accent, translation) -> AccentData(accent, translation, null)
        }

        val flagWords = FlagWordsLayout(accents, 14f)
        context.addView(flagWords)


        // Examples are shown on a single line, and any overflow is cut with a trailing ellipsis.
        val examples = StyledTextView()
        examples.setTextSize(14f)
        examples.maxLines = 1
        examples.ellipsize = TextUtils.TruncateAt.END

        val wordExamplesTitle = "${Strings.getString("other_word_examples")}: "

        // Flattens every dialog's values into their value strings and joins them with ", ". For
        // example, values "run" and "ran" give "run, ran". With null dialogs the list is empty and
        // only the grey title shows.
        val wordsExamples = word.dialogs?.flatMap {
            it.values.flatMap { button -> listOf(button.value) }
        }?.joinToString(separator = ", ") ?: ""

        // Both spans use the same 14 regular font: the title in grey, the list in dark text.
        val spanStart = TextSpanableSubstring(
            text = wordExamplesTitle,
            fontSpan = FontSpan(FontWeight.REGULAR, 14),
            color = "#878787".toColorInt()
        )
        val spanEnd = TextSpanableSubstring(
            text = wordsExamples,
            fontSpan = FontSpan(FontWeight.REGULAR, 14),
            color = "#111111".toColorInt()
        )

        examples.setSpannableText(listOf(spanStart, spanEnd))

        context.addView(examples)

        val moreInfo = StyledTextView(Strings.getString("gramotey_more_info"))
        moreInfo.setTextSize(16f)
        moreInfo.setTextColor("#3E59B9".toColorInt())
        // Tapping hands the already fetched details to the larger popup, so nothing is fetched
        // again.
        moreInfo.setOnClickListener { view -> openMaxiPopup(wordDetails, view) }

        context.addView(moreInfo)

        // Cloning copies the current params of every child. Views added later need a fresh clone,
        // as showWordTrainingStateLayout does.
        val constraint = ConstraintSet()
        constraint.clone(context)
        // No extra message view is passed, so examples hang directly below the flag words.
        applyContentConstraints(toggleButton, soundButton, wordTitle, wordTranscription, flagWords, null, examples, moreInfo, constraint)
        constraint.applyTo(context)

        // Saved words get the stats row at once. Otherwise the popup waits for the toggle to
        // report that the word was trained.
        if (DictionaryRepository.instance.containsWord(wordDetails.wordText)) {
            showWordTrainingStateLayout(context, wordDetails.maxLength, wordDetails.postId != 0L, examples.id, moreInfo.id)
        } else {
            // The callback forwards to the companion function with this popup passed in
            // explicitly.
            toggleButton?.stateCallback = (
                weakCallback { isTrained: Boolean ->
                    onTrainingStateChanged(context, toggleButton, this, wordDetails, examples, moreInfo, soundButton, isTrained)
                }
            )
        }


        showAnimation()

        update()

        triangle?.visibility = View.VISIBLE
    }

    /**
     * Builds one vertical column: title 24 from the top, transcription right under it, flags 14
     * lower, an optional message, examples, then more-info pinned 28 above the bottom. On the
     * right, the toggle sits 24 from the end, and the sound button sits 12 left of it, or 24 from
     * the end when there is no toggle.
     */
    private fun applyContentConstraints(
        toggleButton: DictionaryToggleButton?,
        soundButton: SoundButton,
        wordTitle: StyledTextView,
        wordTranscription: StyledTextView,
        flagWords: FlagWordsLayout,
        hasNofMainTranslation: StyledTextView?,
        examples: StyledTextView,
        moreInfo: StyledTextView,
        constraint: ConstraintSet
    ) {
        toggleButton?.let {
            constraint.connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scaled)
            constraint.connect(it.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 30.scaled)

            constraint.connect(soundButton.id, ConstraintSet.END, it.id, ConstraintSet.START, 12.scaled)
        } ?: run {
            constraint.connect(soundButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scaled)
        }
        constraint.connect(soundButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 30.scaled)

        constraint.connect(wordTitle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scaled)
        // Ending the title at the sound button with a match-constraint width keeps long words from
        // running under the buttons.
        constraint.connect(wordTitle.id, ConstraintSet.END, soundButton.id, ConstraintSet.START, 12.scaled)
        constraint.connect(wordTitle.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 24.scaled)
        constraint.constrainWidth(wordTitle.id, ConstraintSet.MATCH_CONSTRAINT)
        constraint.constrainHeight(wordTitle.id, ConstraintSet.WRAP_CONTENT)

        constraint.connect(wordTranscription.id, ConstraintSet.START, wordTitle.id, ConstraintSet.START)
        constraint.connect(wordTranscription.id, ConstraintSet.END, wordTitle.id, ConstraintSet.END)
        constraint.connect(wordTranscription.id, ConstraintSet.TOP, wordTitle.id, ConstraintSet.BOTTOM)
        constraint.constrainWidth(wordTranscription.id, ConstraintSet.MATCH_CONSTRAINT)
        constraint.constrainHeight(wordTranscription.id, ConstraintSet.WRAP_CONTENT)

        constraint.connect(flagWords.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scaled)
        constraint.connect(flagWords.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scaled)
        constraint.connect(flagWords.id, ConstraintSet.TOP, wordTranscription.id, ConstraintSet.BOTTOM, 14.scaled)

        // With a message present, examples go 10 below it; otherwise they go columnSpacing below
        // the flags.
        hasNofMainTranslation?.let { message ->
            constraint.connect(message.id, ConstraintSet.START, flagWords.id, ConstraintSet.START)
            constraint.connect(message.id, ConstraintSet.END, flagWords.id, ConstraintSet.END)
            constraint.connect(message.id, ConstraintSet.TOP, flagWords.id, ConstraintSet.BOTTOM, columnSpacing)
            constraint.constrainWidth(message.id, ConstraintSet.MATCH_CONSTRAINT)
            constraint.constrainHeight(message.id, ConstraintSet.WRAP_CONTENT)

            constraint.connect(examples.id, ConstraintSet.TOP, message.id, ConstraintSet.BOTTOM, 10.scaled)
        } ?: run {
            constraint.connect(examples.id, ConstraintSet.TOP, flagWords.id, ConstraintSet.BOTTOM, columnSpacing)
        }

        constraint.connect(examples.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scaled)
        constraint.connect(examples.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scaled)
        constraint.constrainWidth(examples.id, ConstraintSet.MATCH_CONSTRAINT)
        constraint.constrainHeight(examples.id, ConstraintSet.WRAP_CONTENT)

        constraint.connect(moreInfo.id, ConstraintSet.TOP, examples.id, ConstraintSet.BOTTOM, 24.scaled)
        // Tying more-info to the parent bottom closes the vertical chain, so the container's
        // height follows its content.
        constraint.connect(moreInfo.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 28.scaled)
        constraint.setVisibility(moreInfo.id, View.VISIBLE)
        constraint.constrainWidth(moreInfo.id, ConstraintSet.WRAP_CONTENT)
        constraint.constrainHeight(moreInfo.id, ConstraintSet.WRAP_CONTENT)
    }

    /**
     * Once the toggle is gone, the sound button's end link to it is cleared. The button is then
     * re-pinned 24 from the parent end.
     */
    private fun applyTrainingRemoveConstraints(
        soundButton: SoundButton,
        constraint: ConstraintSet
    ) {
         constraint.clear(soundButton.id, ConstraintSet.END)
         constraint.connect(soundButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scaled)
    }

    /**
     * Adds a WordStatsView set from the word's maxLength. Training mode is true only for a
     * non-zero postId. The new view is then placed between examples and more-info.
     */
    private fun showWordTrainingStateLayout(
        context: LineContainerLayout,
        maxLength: Int,
        trainingMode: Boolean,
        examplesId: Int,
        moreInfoId: Int
    ) {
        val wordStats = WordStatsView(14f, 18.scaled)
        wordStats.updateState(maxLength, trainingMode)
        context.addView(wordStats)

        val constraint = ConstraintSet()
        constraint.clone(context)
        applyTrainingStateConstraints(moreInfoId, wordStats, examplesId, constraint)
        constraint.applyTo(context)
    }

    private fun applyTrainingStateConstraints(
        moreInfoId: Int,
        wordStats: WordStatsView,
        examplesId: Int,
        constraint: ConstraintSet
    ) {
         // More-info's old top link to examples is dropped so it can sit columnSpacing below the
         // 32-tall stats row, which itself sits 24 below examples.
         constraint.clear(moreInfoId, ConstraintSet.TOP)
         constraint.connect(wordStats.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scaled)
         constraint.connect(wordStats.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scaled)
         constraint.connect(wordStats.id, ConstraintSet.TOP, examplesId, ConstraintSet.BOTTOM, 24.scaled)
         constraint.constrainWidth(wordStats.id, ConstraintSet.MATCH_CONSTRAINT)
         constraint.constrainHeight(wordStats.id, 32.scaled)
         constraint.connect(moreInfoId, ConstraintSet.TOP, wordStats.id, ConstraintSet.BOTTOM, columnSpacing)
    }

    /**
     * Set when the popup closes, so a fetch result that arrives late is not built into a closed
     * popup.
     */
    private var closeInitiated = false

    /**
     * The player resumes only if this popup paused it. The flag and callback are cleared after
     * use, so a repeated close does not resume twice. The loader is removed in case the fetch is
     * still pending.
     */
    override fun closePopup() {
        super.closePopup()
        if (needResumePlayerBar) {
            needResumePlayerBar = false
            PlayerHolder.miniPlayer?.resume()
        }
        playerResumeCallback?.invoke()
        playerResumeCallback = null
        closeInitiated = true
        removeLoader()
    }

    private fun showContentForWord(wordDetails: DictionaryFullWord, context: LineContainerLayout) {
        if (closeInitiated) return
        removeLoader()
        showContent(wordDetails, context)
    }

    /**
     * The resume flag and callback are copied and cleared before closePopup, so closing this popup
     * leaves the player paused. The larger popup takes over resuming it.
     */
    private fun openMaxiPopup(wordDetails: DictionaryFullWord, view: View) {
        val playerCallback = playerResumeCallback
        playerResumeCallback = null
        val needToResumePlayer = needResumePlayerBar
        needResumePlayerBar = false
        closePopup()
        PopupManager_getInstance().showPopup(
            WordMaxiPopup(wordDetails).apply {
                setNeedResumePlayer(needToResumePlayer)
                setPlayerResumeCallback(playerCallback)
            }
        )
    }

    private fun closePopupCallback() {
        closePopup()
    }

    /**
     * Fixed width of 375 scaled units.
     */
    override val popupWidth: Int get() {
        return 375.scaled
    }

    /**
     * Invoked once on close, or passed on unchanged to the larger popup.
     */
    var playerResumeCallback: (() -> Unit)? = null
    private var needResumePlayerBar = false

    companion object {
        /**
         * Acts only when isTrained is true; false leaves the layout as is. The sound button is
         * re-anchored before the toggle is removed, so it no longer points at the removed view.
         * The stats row is then added.
         */
        private fun onTrainingStateChanged(
            context: LineContainerLayout,
            toggleButton: DictionaryToggleButton?,
            weakObject: WordMiniPopup,
            wordDetails: DictionaryFullWord,
            examples: StyledTextView,
            moreInfo: StyledTextView,
            soundButton: SoundButton,
            isTrained: Boolean
        ) {
            if (isTrained) {
                val constraint = ConstraintSet()
                constraint.clone(context)
                weakObject.applyTrainingRemoveConstraints(soundButton, constraint)
                constraint.applyTo(context)
                context.removeView(toggleButton)

                weakObject.showWordTrainingStateLayout(
                    context,
                    wordDetails.maxLength,
                    wordDetails.postId != 0L,
                    examples.id,
                    moreInfo.id
                )
            }
        }
    }
}
