package app.fragments.dialogs

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintSet
import app.billing.AppUtils
import app.billing.RecognitionTask
import app.billing.SpeechRecognizerHolder
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks4.ActionCallback
import app.evsator.Dialog
import app.evsator.Dialog.Phrase
import app.evsator.DialogCatalog
import app.fragments.BaseFragment
import app.handlers.ClickHandler
import app.lambdas.DialogWorkFragmentFunction
import app.lambdas.DialogWorkFragmentSupplier
import app.lambdas.LazyTaskSupplier
import app.layouts.CachedImageView
import app.layouts.DispatchLambda
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.popups.DialogSelectPhrasePopup
import app.layouts.popups.PopupManager
import app.layouts.popups.TaskResultPopup
import com.puzzleenglish.main.R
import constraints.centerInParent
import kotlin.jvm.internal.Ref
import utils.goBack
import views.addItemsWithDefaults

/**
 * The work screen of a dialog: the phrases said so far (its history), then one phrase at a time, each a
 * DialogPhraseLayout. The other person's phrase is played; the user's is spoken to Android's speech recognizer
 * until every word of it is heard or the microphone is tapped. Where the dialog branches to the user's phrases the
 * user picks one (DialogSelectPhrasePopup); where it branches to the other person's, one is taken at random. The end
 * opens the task result popup, whose label plays the whole dialog again from the top.
 * Opened with the dialog already loaded (from the start screen, with the chosen role set on it) or with its slug
 * only (from the lists), in which case it loads the dialog first.
 * Not sent: what was heard and the dialog's progress (no request of the first commit names them).
 */
class DialogWorkFragment(private val dialogSlug: String, private var dialog: Dialog? = null) : BaseFragment() {
    private lateinit var scrollContainer: ScrollContainer
    private lateinit var contentLayout: LineContainerLayout
    private val phraseLayouts = ArrayList<DialogPhraseLayout>()
    private val recognitionRef = Ref.ObjectRef<RecognitionTask>()
    private var micButton: LineContainerLayout? = null
    private val micAnimation = AlphaAnimation(1f, 0.4f).apply {
        duration = 600
        repeatCount = Animation.INFINITE
        repeatMode = Animation.REVERSE
    }
    private var resultPopup: TaskResultPopup? = null

    override val tabBarVisible: Boolean
        get() = false

    override fun initUI() {
        val loaded = dialog
        // Handed on by the start screen with the role chosen: the dialog starts again from its first phrase.
        if (loaded != null) downloadCompleted(loaded.also { it.history = emptyList() }) else startDownload()
    }

    @Suppress("UNCHECKED_CAST")
    private fun startDownload() {
        showLoader()
        DialogCatalog.loadDialog(dialogSlug, weakCallback(DialogWorkFragmentFunction(this, 0) as (Dialog) -> Unit),
            weakCallback(DialogWorkFragmentSupplier(this, 5) as () -> Unit))
    }

    @Suppress("UNCHECKED_CAST")
    private fun downloadCompleted(dialog: Dialog) {
        this.dialog = dialog
        scrollContainer = ScrollContainer()
        layout.addView(scrollContainer)
        contentLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollContainer.addView(contentLayout)
        if (tablet) layout.post { DialogWorkFragmentSupplier(this, 9).invoke() }
        for (phrase in dialog.historyPhrases()) {
            addPhrase(phrase, false).startSoundCallback = DialogWorkFragmentSupplier(this, 4) as () -> Unit
        }
        val last = phraseLayouts.lastOrNull()?.phrase
        showNext(if (last == null) listOf(dialog.phrases.first().id) else nextIds(last))
    }

    private fun nextIds(phrase: Phrase): List<Int> = phrase.next_phrases_ids.orEmpty().map { it.toInt() }

    private fun addPhrase(phrase: Phrase, work: Boolean): DialogPhraseLayout {
        val phraseLayout = DialogPhraseLayout(dialog!!, phrase, work)
        phraseLayout.setOnClickListener { ActionCallback(12, this, phraseLayout).invoke() }
        contentLayout.addView(phraseLayout)
        phraseLayouts.add(phraseLayout)
        phraseLayouts.addItemsWithDefaults(
            contentLayout,
            topMargin = AppTypography.scaled(24),
            bottomMargin = AppTypography.scaled(112),
            spacing = AppTypography.scaled(16),
            sideMargin = AppTypography.scaled(16)
        )
        scrollContainer.post { scrollContainer.fullScroll(View.FOCUS_DOWN) }
        return phraseLayout
    }

    /** The phrase after the last one: none ends the dialog; the user picks among their own. */
    @Suppress("UNCHECKED_CAST")
    private fun showNext(ids: List<Int>) {
        val dialog = dialog!!
        val next = dialog.phrases.filter { it.id in ids }
        if (next.isEmpty()) {
            openTaskResultPopup(this)
        } else if (next.size > 1 && dialog.getSpeakerOf(next.first()) == dialog.pickNextPerson()) {
            val popup = DialogSelectPhrasePopup(DialogSelectPhrasePopup.Data(ids, dialog))
            popup.selectedPhraseCallback = DialogWorkFragmentFunction(this, 1) as (Phrase) -> Unit
            popup.closeCallback = DialogWorkFragmentSupplier(this, 2) as () -> Unit
            PopupManager.instance.showPopup(popup, false)
        } else {
            showPhrase(next.random())
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showPhrase(phrase: Phrase) {
        val dialog = dialog!!
        val user = dialog.getSpeakerOf(phrase) == dialog.pickNextPerson()
        val phraseLayout = addPhrase(phrase, user)
        phraseLayout.startSoundCallback = DialogWorkFragmentSupplier(this, 1) as () -> Unit
        if (user) startRecognition() else play(phraseLayouts.lastIndex, phraseLayout)
    }

    /** Plays the phrase at [index]; when it ends the next one plays, or after the last the dialog goes on. */
    @Suppress("UNCHECKED_CAST")
    private fun play(index: Int, phraseLayout: DialogPhraseLayout) {
        phraseLayout.finishSoundCallback = LazyTaskSupplier(this, index, phraseLayout) as () -> Unit
        scrollContainer.smoothScrollTo(0, phraseLayout.top)
        phraseLayout.playSound()
    }

    private fun stopPlayback(): Any {
        phraseLayouts.forEach { it.stopSound() }
        return Unit
    }

    /** Listens for the user's phrase (the last one); the microphone button stops listening. */
    private fun startRecognition() {
        val task = RecognitionTask()
        recognitionRef.element = task
        val mic = micButton ?: createMicButton().also { micButton = it }
        mic.visibility = View.VISIBLE
        mic.startAnimation(micAnimation)
        task.resultCallback = DispatchLambda(this, task, mic, micAnimation, recognitionRef, 10)
        mic.setOnClickListener(ClickHandler(this, mic, micAnimation, recognitionRef, 2))
        AppUtils.requestRecordAudioPermission(task)
    }

    private fun createMicButton(): LineContainerLayout {
        val size = AppTypography.scaled(64)
        val mic = LineContainerLayout(size, size)
        mic.setCornerRadiusAndColor(size / 2f, Color.parseColor("#3E59B9"))
        val icon = CachedImageView(R.drawable.ic_menu_mic)
        mic.addView(icon)
        centerInParent(mic, icon)
        layout.addView(mic)
        ConstraintSet().apply {
            clone(layout)
            centerHorizontally(mic.id, ConstraintSet.PARENT_ID)
            connect(mic.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
        }.applyTo(layout)
        return mic
    }

    override fun onDestroyView() {
        recognitionRef.element?.finished = true
        SpeechRecognizerHolder.recognizer?.destroy()
        stopPlayback()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun onDownloadSuccess(fragment: DialogWorkFragment, dialog: Dialog): Any {
            fragment.removeLoader()
            fragment.downloadCompleted(dialog)
            return Unit
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onDownloadFailed(fragment: DialogWorkFragment): Any {
            fragment.removeLoader()
            fragment.showNoConnection(DialogWorkFragmentSupplier(fragment, 3) as () -> Unit)
            return Unit
        }

        @JvmStatic
        fun retryDownload(fragment: DialogWorkFragment): Any {
            fragment.startDownload()
            return Unit
        }

        @JvmStatic
        fun showPhraseFromPopup(fragment: DialogWorkFragment, phrase: Phrase): Any {
            fragment.showPhrase(phrase)
            return Unit
        }

        @JvmStatic
        fun stopPlaybackOnShowPhrase(fragment: DialogWorkFragment): Any = fragment.stopPlayback()

        @JvmStatic
        fun stopPlaybackOnPhraseChange(fragment: DialogWorkFragment): Any = fragment.stopPlayback()

        @JvmStatic
        fun stopPlaybackOnHistoryLoad(fragment: DialogWorkFragment): Any = fragment.stopPlayback()

        @JvmStatic
        fun stopPlaybackOnFinish(fragment: DialogWorkFragment): Any = fragment.stopPlayback()

        /** After the phrase at [index] ended: the next one plays, or the dialog goes on after the last. */
        @JvmStatic
        fun playNextPhraseSound(fragment: DialogWorkFragment, index: Int, phraseLayout: DialogPhraseLayout): Any {
            phraseLayout.finishSoundCallback = null
            // Posted: the ended layout still stops its player after this returns.
            fragment.layout.post {
                val next = fragment.phraseLayouts.getOrNull(index + 1)
                if (next != null) fragment.play(index + 1, next) else fragment.showNext(fragment.nextIds(phraseLayout.phrase))
            }
            return Unit
        }

        /** The result popup's label: plays the dialog again from its first phrase. */
        @JvmStatic
        fun playFirstPhraseAndScrollTop(fragment: DialogWorkFragment): Any {
            fragment.resultPopup?.setCloseCallback(null)
            fragment.scrollContainer.scrollTo(0, 0)
            fragment.phraseLayouts.firstOrNull()?.let { fragment.play(0, it) }
            return Unit
        }

        /** Words heard so far: shown on the user's phrase; once every word is heard, listening ends. */
        @JvmStatic
        fun onRecognitionResult(fragment: DialogWorkFragment, task: RecognitionTask, mic: LineContainerLayout,
                                animation: Animation, ref: Ref.ObjectRef<*>, words: List<*>): Any {
            val phraseLayout = fragment.phraseLayouts.last()
            phraseLayout.phrase.userVoiceResultRaw = words.map { it.toString() }
            phraseLayout.updateRecognitionResult()
            if (!task.finished && phraseLayout.phrase.checkAnswers().all { it.second == app.evsator.AnswerStatus.CORRECT }) {
                onRecognitionStopClick(fragment, mic, animation, ref, mic)
            }
            return Unit
        }

        /** Ends listening: the user's phrase shows what was heard, and the dialog goes on. */
        @JvmStatic
        fun onRecognitionStopClick(fragment: DialogWorkFragment, mic: LineContainerLayout, animation: Animation,
                                   ref: Ref.ObjectRef<*>, view: View): Any {
            val task = ref.element as RecognitionTask? ?: return Unit
            task.finished = true
            (ref as Ref.ObjectRef<Any?>).element = null
            SpeechRecognizerHolder.recognizer?.destroy()
            animation.cancel()
            mic.clearAnimation()
            mic.visibility = View.GONE
            fragment.phraseLayouts.last().recognitionFinished()
            fragment.layout.post { uploadRecognitionAndAdvance(fragment) }
            return Unit
        }

        /** A tap on the user's phrase while it is listened for starts listening again; on any other, plays it. */
        @JvmStatic
        fun onPhraseClicked(fragment: DialogWorkFragment, phraseLayout: DialogPhraseLayout): Any {
            if (phraseLayout === fragment.phraseLayouts.last() && fragment.recognitionRef.element != null) {
                restartRecognition(fragment)
            } else {
                phraseLayout.playSound()
            }
            return Unit
        }

        @JvmStatic
        fun restartRecognition(fragment: DialogWorkFragment): Any {
            fragment.recognitionRef.element?.finished = true
            SpeechRecognizerHolder.recognizer?.destroy()
            fragment.phraseLayouts.last().phrase.userVoiceResultRaw = null
            fragment.phraseLayouts.last().startRecognitionAgain()
            fragment.startRecognition()
            return Unit
        }

        /** What was heard stays on the phrase (no request sends it), and the dialog goes on. */
        @JvmStatic
        fun uploadRecognitionAndAdvance(fragment: DialogWorkFragment): Any {
            fragment.showNext(fragment.nextIds(fragment.phraseLayouts.last().phrase))
            return Unit
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun openTaskResultPopup(fragment: DialogWorkFragment): Any {
            val popup = TaskResultPopup(fragment.dialog!!, true)
            fragment.resultPopup = popup
            popup.setLabelCallback(DialogWorkFragmentSupplier(fragment, 10) as () -> Unit)
            popup.setButtonCallback(DialogWorkFragmentSupplier(fragment, 8) as () -> Unit)
            popup.setCloseCallback(ActionCallback(11, popup, fragment) as () -> Unit)
            PopupManager.instance.showPopup(popup)
            return Unit
        }

        @JvmStatic
        fun onResultPopupClosed(popup: TaskResultPopup, fragment: DialogWorkFragment): Any {
            fragment.requireActivity().supportFragmentManager.goBack(fragment.tablet)
            return Unit
        }

        /** On a tablet the phrases take the middle three quarters of the width, as the start screen's text does. */
        @JvmStatic
        fun showTabletFragment(fragment: DialogWorkFragment): Any {
            ConstraintSet().apply {
                clone(fragment.layout)
                constrainWidth(fragment.scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainPercentWidth(fragment.scrollContainer.id, 0.75f)
                centerHorizontally(fragment.scrollContainer.id, ConstraintSet.PARENT_ID)
            }.applyTo(fragment.layout)
            return Unit
        }
    }
}
