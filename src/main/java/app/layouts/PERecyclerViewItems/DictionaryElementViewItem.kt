/*
 * Renders one dictionary entry, either a word or a phrase, as a white rounded card in a recycler
 * list. It builds all of its child views in code and positions them with ConstraintSet. initUI
 * reads the bound DictionaryElementItem and derives a UiData with the title spans, progress, sound
 * URLs and transcriptions. It then registers a selection listener that rebuilds the card through
 * editMode or showMode. Each rebuild removes the children and creates them again, so no child view
 * outlives a mode switch. Tablet and phone builds use different sets of views and constraints.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.EvsaTor.DictionaryRepository
import app.evsator.Accent
import app.evsator.DictionaryFullWordRequestData
import app.evsator.DictionaryPhrase
import app.evsator.DictionaryWord
import app.evsator.Phrase
import app.evsator.WordRecord
import app.billing.AppConstants
import app.billing.AppUtils
import app.buttons.SoundButton
import app.buttons.TrashItem
import app.buttons.TurtleItem
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.hostScreenName
import app.callbacks2.setCornerRadiusAndColor
import app.layouts.AccentData
import app.layouts.CachedImageView
import app.layouts.CheckBoxView
import app.layouts.CircularProgressView
import app.layouts.FlagWordsLayout
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.WordMaxiPopup
import app.quiz.DictionaryElementItem
import app.quiz.UiData
import dialogs.showConfirmDialog
import localization.getString
import com.puzzleenglish.main.R

@Keep
public class DictionaryElementViewItem(
    data: Any,
    tapCallback: Any,
    container: LineContainerLayout?,
    recyclerView: ItemRecyclerView?
) :
    BaseRecyclerViewItem(data, tapCallback, container, recyclerView) {

    /**
     * Set only when the bound element is a DictionaryWord; this alone decides whether the progress
     * ring and the word popup exist.
     */
    private var word: DictionaryWord? = null
    /**
     * Holds a WordRecord taken as is, or a DictionaryPhrase converted through
     * DictionaryRepository.recordOf; it is only read when word is null.
     */
    private var phrase: WordRecord? = null
    /**
     * Display values derived in initUI; it stays null when the element is neither a word nor a
     * phrase, and the view builders then fall back to empty text and null sound lists.
     */
    private var uiData: UiData? = null
    /**
     * The bound item; besides the entry it carries the highlighted and selected flags and the two
     * listeners this view installs.
     */
    private var innerData: DictionaryElementItem? = null

    /**
     * The card spans the full row width and wraps its content in height; the container background
     * is cleared to 0, which is fully transparent ARGB.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container?.setBackgroundColor(0)
    }

    /**
     * Edit mode always clears the children first. On tablets only the checkbox is positioned here,
     * and showMode(checkBox) then adds the full show-mode row on top without clearing again. On
     * phones a reduced row is built with no slow-sound button, delete button or transcriptions.
     */
    private fun editMode() {
        removeAllViews()

        val checkBox = createCheckBox()

        if (AppConstants.IS_TABLET) {
            val layout = ConstraintSet()
            // clone(this) runs after the children were added, so the set starts from the
            // container's current constraints before the new connections are added.
            layout.clone(this)
            applyCheckBoxEditConstraints(checkBox, layout)
            layout.applyTo(this)

            showMode(checkBox)
        } else {
            val progress = if (word != null) createProgressLayout() else null
            val title = createTitle()
            val subtitle = createSubtitle()
            val soundButton = createSoundButton()

            val layout = ConstraintSet()
            layout.clone(this)

            applyEditConstraints(checkBox, soundButton, progress, title, subtitle, layout)
            layout.applyTo(this)
        }
    }

    /**
     * Links the checkbox both ways: ticking it writes into innerData through setHighlighted, and
     * highlightListener pushes external changes back into the box. The box starts from
     * innerData.highlighted, or false when there is no data.
     */
    private fun createCheckBox(): CheckBoxView {
        val checkBox = CheckBoxView(Color.parseColor("#3E59B9"))
        checkBox.isChecked = innerData?.highlighted ?: false
        checkBox.checkBoxCallback = { checkBoxToggled(this, it) }
        addView(checkBox)

        innerData?.highlightListener = { setCheckBoxChecked(checkBox, it) }

        return checkBox
    }

    /**
     * Only called for words. The percent label is removed so just the ring shows. The value comes
     * from initUI: for example step 3 gives 20 * (3 - 1) = 40, and a finished word gives 100. The
     * error state shows when the word is ready to repeat.
     */
    private fun createProgressLayout(): CircularProgressView {
        val progress = CircularProgressView(AppTypography.scaled(24))
        progress.setColors(
            Color.parseColor("#3CBB5F"),
            Color.parseColor("#DEDEDE"),
            Color.parseColor("#DEDEDE"),
            0
        )
        progress.percentView?.let { progress.removeView(it) }
        progress.percentView = null
        progress.markComplete()
        progress.setProgress(uiData?.progress ?: 0)
        progress.setError(uiData?.needRepeat ?: false)
        addView(progress)
        return progress
    }

    private fun createTitle(): StyledTextView {
        val title = StyledTextView()
        // Uses the spans built in initUI, or an empty list when uiData is null.
        title.setSpannableText((uiData?.titleStrings ?: emptyList()) as List<app.layouts.PETextViewSpannableSubstring>)
        addView(title)
        return title
    }

    private fun createSubtitle(): StyledTextView {
        // Falls back to an empty string when uiData or its subtitle is null.
        val subtitle = StyledTextView(uiData?.subtitleString ?: "")
        subtitle.textSize = 15f
        subtitle.setTextColor(Color.parseColor("#878787"))
        addView(subtitle)
        return subtitle
    }

    private fun createSoundButton(): SoundButton {
        val button = SoundButton(AppTypography.scaled(42))
        // For words, both this list and slowSounds are the same speakerWords list. For phrases
        // they follow the audioUrl and dictionary rule in initUI.
        button.setUrls(uiData?.sounds)
        addView(button)
        return button
    }

    private fun createSoundSlowButton(): TurtleItem {
        val button = TurtleItem(AppTypography.scaled(42))
        button.setUrls(uiData?.slowSounds)
        addView(button)
        return button
    }

    /**
     * A null checkBox means a plain show-mode build, so the children are cleared. A non-null
     * checkBox comes from the tablet edit path and is kept, so the other constraints leave room
     * for it.
     */
    private fun showMode(checkBox: CheckBox? = null) {
        if (checkBox == null)
            removeAllViews()

        val progress = if (word != null)  createProgressLayout() else null
        val title = createTitle()
        val subtitle = createSubtitle()
        val soundButton = createSoundButton()
        val turtleButton = createSoundSlowButton()
        val deleteButton = createDeleteButton()
        val transcriptions = createTranscriptionsLayout()

        // INVISIBLE rather than GONE keeps the delete button's space, so constraints anchored to
        // it stay in place: the tablet title end and the sound button tops, and the phone
        // transcription end.
        if (innerData?.disableDelete == true) deleteButton.visibility = View.INVISIBLE

        val layout = ConstraintSet()
        layout.clone(this)

        applyShowModeConstraints(
            deleteButton,
            progress,
            checkBox,
            soundButton,
            turtleButton,
            title,
            subtitle,
            transcriptions,
            layout
        )
        layout.applyTo(this)
    }

    /**
     * On tablets, delete handling is given to TrashItem together with the element and the
     * collection. On phones, a container holding a tinted trash icon routes taps to deleteTapped,
     * which asks for confirmation first.
     */
    private fun createDeleteButton(): LineContainerLayout {

        val element = innerData?.dictionaryElement
        val userCollection = innerData?.userCollection

        if (AppConstants.IS_TABLET) {
            val button = TrashItem(AppTypography.scaled(42), userCollection)
            button.setData(element)
            addView(button)
            return button
        } else {
            val container = LineContainerLayout(
                AppTypography.scaled(32),
                AppTypography.scaled(36)
            )
            container.setOnClickListener {
                deleteTapped(element, userCollection, this, container, it)
            }
            addView(container)

            val icon = CachedImageView(R.drawable.ic_trash_2, true)
            icon.setColorFilter(Color.parseColor("#D9726C"))
            container.addView(icon)

            return container
        }

    }

    /**
     * Adds UK before US, and each only when its transcription is non-null. Phrases pass null for
     * both, so they never get this layout. The method returns null when the list is empty, and the
     * constraint code then closes the layout on the subtitle instead.
     */
    private fun createTranscriptionsLayout(): FlagWordsLayout? {
        val accents = ArrayList<AccentData>()
        uiData?.transcriptionUk?.let {
            accents.add(AccentData(Accent.UK, it, uiData?.transcriptionsUkSounds))
        }
        uiData?.transcriptionUs?.let {
            accents.add(AccentData(Accent.US, it, uiData?.transcriptionsUsSounds))
        }
        if (accents.isNotEmpty()) {
            val layout = FlagWordsLayout(
                accents,
                16f,
                AppTypography.scaled(10)
            )
            addView(layout)
            return layout
        } else {
            return null
        }
    }

    /**
     * Both listeners capture this view, so clearing them stops innerData from calling into a
     * released row.
     */
    override fun dealloc() {
        super.dealloc()

        innerData?.selectionListener = null
        innerData?.highlightListener = null
    }

    override fun initUI() {
        super.initUI()

        setCornerRadiusAndColor(AppTypography.textScale, Color.WHITE)
        addElevation()
        clipToOutline = true
        // ignoreClick consumes taps on the card. For words, this listener is replaced at the end
        // of the word branch by one that opens the popup.
        setOnClickListener { ignoreClick(it) }

        val dictElem = (data as? DictionaryElementItem)
        innerData = dictElem
        word = dictElem?.dictionaryElement as? DictionaryWord
        // A WordRecord is used directly; otherwise a DictionaryPhrase is converted. Any other type
        // leaves phrase null.
        phrase = dictElem?.dictionaryElement as? WordRecord ?: (dictElem?.dictionaryElement as? DictionaryPhrase)?.let { DictionaryRepository.recordOf(it) }

        if (word != null) {
            var text = word?.word
            word?.let {
                // Expressions get a leading space in the word text, and a separate badge span is
                // inserted before it at index 0. The title then reads as the badge followed by the
                // word.
                if (it.expression) {
                    text = " $text"
                }
            }

            val titleStr = TextSpannableSubstring(
                text!!,
                FontSpan(FontWeight.MEDIUM, 20),
                Color.parseColor("#111111")
            )

            val titleStrings = arrayListOf(titleStr).apply {
                word?.let {
                    if (it.expression) {
                        this.add(0, TextSpannableSubstring(
                            " выр. ",
                            FontSpan(FontWeight.REGULAR, 18),
                            Color.parseColor("#5183FF"),
                            Color.parseColor("#EAF0FF")))
                    }
                }
            }

            // A finished word shows 100. Otherwise each step adds 20: step 1 gives 0 and step 5
            // gives 80.
            val progress = if (word?.finished == true) {
                100
            } else {
                20 * (word!!.step - 1)
            }

            val needRepeat: Boolean = word!!.readyToRepeat

            val translation = word!!.translation

            val sounds = word!!.speakerWords

            val slowSounds = word!!.speakerWords

            // An empty transcription is turned into null, so createTranscriptionsLayout skips that
            // accent.
            val transcriptionUk = word?.transcriptionUk?.ifEmpty { null }

            // Keeps the URLs ending in "_UK", ignoring case. If none match, the result is null
            // rather than an empty list. The US filter below follows the same rule with "_US".
            val transcriptionsUkSounds = word!!.speakerWords.filter {
                (it.endsWith("_UK", ignoreCase = true))
            }.ifEmpty { null }?.let { ArrayList(it) }

            val transcriptionUs = word?.transcriptionUs?.ifEmpty { null }

            val transcriptionsUsSounds = word!!.speakerWords.filter {
                (it.endsWith("_US", ignoreCase = true))
            }.ifEmpty { null }?.let { ArrayList(it) }

            uiData = UiData(
                progress, needRepeat, titleStrings, translation,
                sounds, slowSounds, transcriptionUk, transcriptionsUkSounds, transcriptionUs, transcriptionsUsSounds
            )

            // Only words get a tap action. Phrases keep the no-op click.
            setOnClickListener { openWordPopup(this, it) }
        } else if (phrase != null) {
            val titleStrings = listOf(
                TextSpannableSubstring(
                    phrase!!.text,
                    FontSpan(FontWeight.MEDIUM, 20),
                    Color.parseColor("#111111")
                )
            )

            val translation = phrase!!.translation

            // A single recorded sound takes precedence over the dictionary's audio
            val sounds: List<String> = phrase?.audioUrl?.let { listOf(it) } ?: phrase?.dictionaryName?.let {
                AppUtils.audioUrlsFor(it)
            } ?: emptyList()

            // The same precedence as sounds applies: the recorded audioUrl first, then the
            // dictionary's URLs, then an empty list.
            val slowSounds: List<String> = phrase?.audioUrl?.let { listOf(it) } ?: phrase?.dictionaryName?.let {
                AppUtils.audioUrlsFor(it)
            } ?: emptyList()

            uiData = UiData(
                null, false, titleStrings, translation,
                sounds, slowSounds, null, null, null, null
            )
        } else {
            // With no usable entry, the views are still built, but with empty title and subtitle
            // and null sound lists.
            uiData = null
        }

        // No checkbox exists yet, so any old highlight listener is dropped; createCheckBox
        // installs a new one when edit mode builds the box.
        innerData?.highlightListener = null
        // The listener is assigned before setSelected, so any notification setSelected sends
        // reaches this item. The current selected flag, false by default, is passed back in.
        innerData?.selectionListener = { onEditToggled(this, it) }
        innerData?.setSelected(innerData?.selected ?: false)
    }

    /**
     * Only the checkbox is pinned to the top-left here. The rest of the tablet row is positioned
     * by applyShowModeConstraints with a non-null checkBox, which uses larger start offsets (126
     * or 72 instead of 76 or 20).
     */
    private fun applyCheckBoxEditConstraints(
        checkBox: CheckBoxView,
        layout: ConstraintSet
    ) {
        layout.connect(checkBox.id, START, PARENT_ID, START, AppTypography.scaled(12))
        layout.connect(checkBox.id, TOP, PARENT_ID, TOP, AppTypography.scaled(18))
    }

    /**
     * This is the phone edit layout. Without progress, the title starts 64 scaled units in so it
     * clears the checkbox. The subtitle is tied to the parent bottom, so the title and subtitle
     * stack sets the row height.
     */
    private fun applyEditConstraints(
        checkBox: CheckBoxView,
        soundButton: SoundButton,
        progress: CircularProgressView?,
        title: StyledTextView,
        subtitle: StyledTextView,
        layout: ConstraintSet
    ) {
        layout.connect(checkBox.id, START, PARENT_ID, START, AppTypography.scaled(6))
        layout.connect(checkBox.id, TOP, PARENT_ID, TOP, AppTypography.scaled(10))

        layout.connect(soundButton.id, END, PARENT_ID, END, AppTypography.scaled(12))
        layout.connect(soundButton.id, TOP, PARENT_ID, TOP, AppTypography.columnSpacing)

        if (progress != null) {
            layout.connect(progress.id, START, PARENT_ID, START, AppTypography.scaled(60))
            layout.connect(progress.id, TOP, PARENT_ID, TOP, AppTypography.scaled(22))

            layout.connect(title.id, START, progress.id, END, AppTypography.scaled(10))
        } else {
            layout.connect(title.id, START, PARENT_ID, START, AppTypography.scaled(64))
        }
        layout.connect(title.id, END, soundButton.id, START, AppTypography.scaled(10))
        layout.connect(title.id, TOP, PARENT_ID, TOP, AppTypography.columnSpacing)
        layout.constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)

        layout.connect(subtitle.id, START, title.id, START)
        layout.connect(subtitle.id, END, title.id, END)
        layout.connect(subtitle.id, TOP, title.id, BOTTOM)
        layout.connect(subtitle.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.columnSpacing)
        layout.constrainWidth(subtitle.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    private fun applyShowModeConstraints(
        deleteButton: LineContainerLayout,
        progress: CircularProgressView?,
        checkBox: CheckBox?,
        soundButton: SoundButton,
        soundSlowButton: TurtleItem,
        title: StyledTextView,
        subtitle: StyledTextView,
        transcriptions: FlagWordsLayout?,
        layout: ConstraintSet
    ) {
        // The tablet delete button is tied to both the top and the bottom, with bias 0, so it sits
        // at the top. The sound buttons align their tops with it.
        if (AppConstants.IS_TABLET) {
            layout.connect(deleteButton.id, END, PARENT_ID, END, AppTypography.scaled(20))
            layout.connect(deleteButton.id, TOP, PARENT_ID, TOP, AppTypography.scaled(20))
            layout.connect(deleteButton.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(20))
            layout.setVerticalBias(deleteButton.id, 0f)

            if (progress != null) {
                // Without a checkbox, the progress ring is centred between the parent start and
                // the sound button; with one, it sits at a fixed offset.
                if (checkBox == null) {
                    layout.centerHorizontallyRtl(progress.id, PARENT_ID, START, 0, soundButton.id, START, 0, 0.5f)
                } else {
                    layout.connect(progress.id, START, PARENT_ID, START, AppTypography.scaled(76))
                }
                // 3 and 4 are ConstraintSet's TOP and BOTTOM, so the ring is centred vertically on
                // the sound button.
                layout.centerVertically(progress.id, soundButton.id, 3, 0, soundButton.id, 4, 0, 0.5f)
                layout.connect(soundButton.id, START, PARENT_ID, START, if (checkBox != null) AppTypography.scaled(126) else AppTypography.scaled(76))
            } else {
                layout.connect(soundButton.id, START, PARENT_ID, START, if (checkBox != null) AppTypography.scaled(72) else AppTypography.scaled(20))
            }
            layout.connect(soundButton.id, TOP, deleteButton.id, TOP)

            layout.connect(soundSlowButton.id, START, soundButton.id, END, AppTypography.scaled(8))
            layout.connect(soundSlowButton.id, TOP, deleteButton.id, TOP)

            layout.connect(title.id, START, soundSlowButton.id, END, AppTypography.scaled(20))
            layout.connect(title.id, END, deleteButton.id, START, AppTypography.scaled(40))
            layout.connect(title.id, TOP, PARENT_ID, TOP, AppTypography.scaled(18))
            layout.constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)

            layout.connect(subtitle.id, START, title.id, START)
            layout.connect(subtitle.id, END, title.id, END)
            layout.connect(subtitle.id, TOP, title.id, BOTTOM)
            layout.constrainWidth(subtitle.id, ConstraintSet.MATCH_CONSTRAINT)
            layout.setVerticalBias(subtitle.id, 0f)

            // Whichever of the transcriptions or the subtitle comes last is tied to the parent
            // bottom, which closes the vertical chain that gives the card its height.
            if (transcriptions != null) {
                layout.connect(transcriptions.id, START, title.id, START)
                layout.connect(transcriptions.id, END, title.id, END)
                layout.connect(transcriptions.id, TOP, subtitle.id, BOTTOM, AppTypography.scaled(8))
                layout.connect(transcriptions.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(18))
                layout.constrainWidth(transcriptions.id, ConstraintSet.MATCH_CONSTRAINT)
            } else {
                layout.connect(subtitle.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(18))
            }
        } else {
            // On phones, the slow-sound button is at the top-right and the normal sound button is
            // to its left. The delete button sits 20 scaled units below them and is pushed to the
            // bottom with bias 1.
            layout.connect(soundSlowButton.id, END, PARENT_ID, END, AppTypography.scaled(12))
            layout.connect(soundSlowButton.id, TOP, PARENT_ID, TOP, AppTypography.columnSpacing)

            layout.connect(soundButton.id, END, soundSlowButton.id, START, AppTypography.scaled(8))
            layout.connect(soundButton.id, TOP, soundSlowButton.id, TOP)

            layout.connect(deleteButton.id, END, PARENT_ID, END)
            layout.connect(deleteButton.id, TOP, soundSlowButton.id, BOTTOM, AppTypography.scaled(20))
            layout.connect(deleteButton.id, BOTTOM, PARENT_ID, BOTTOM)
            layout.setVerticalBias(deleteButton.id, 1f)

            if (progress != null) {
                layout.connect(
                    progress.id,
                    START,
                    PARENT_ID,
                    START,
                    AppTypography.scaled(12)
                )
                layout.connect(progress.id, TOP, PARENT_ID, TOP, AppTypography.scaled(22))

                layout.connect(title.id, START, progress.id, END, AppTypography.scaled(10))
            } else {
                layout.connect(
                    title.id,
                    START,
                    PARENT_ID,
                    START,
                    AppTypography.columnSpacing
                )
            }
            layout.connect(title.id, END, soundButton.id, START, AppTypography.scaled(10))
            layout.connect(title.id, TOP, PARENT_ID, TOP, AppTypography.columnSpacing)
            layout.constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)

            layout.connect(subtitle.id, START, title.id, START)
            layout.connect(subtitle.id, END, title.id, END)
            layout.connect(subtitle.id, TOP, title.id, BOTTOM)
            layout.constrainWidth(subtitle.id, ConstraintSet.MATCH_CONSTRAINT)
            layout.setVerticalBias(subtitle.id, 0f)

            if (transcriptions != null) {
                layout.connect(transcriptions.id, START, title.id, START)
                // Transcriptions end at the delete button's start, so the flags don't run under
                // the trash icon.
                layout.connect(transcriptions.id, END, deleteButton.id, START, AppTypography.scaled(10))
                layout.connect(transcriptions.id, TOP, subtitle.id, BOTTOM, AppTypography.scaled(10))
                layout.connect(transcriptions.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(28))
                layout.constrainWidth(transcriptions.id, ConstraintSet.MATCH_CONSTRAINT)
            } else {
                layout.connect(subtitle.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.columnSpacing)
            }
        }
    }

    /**
     * These helpers are static and take the view item as an explicit argument; the listeners above
     * pass this into them.
     */
    companion object {

        @JvmStatic
        private fun checkBoxToggled(viewItem: DictionaryElementViewItem, isChecked: Boolean) {
            viewItem.innerData?.setHighlighted(isChecked)
        }

        @JvmStatic
        private fun setCheckBoxChecked(checkBox: CheckBoxView, isChecked: Boolean) {
            checkBox.isChecked = isChecked
        }

        @JvmStatic
        private fun deleteTapped(
            element: Any?,
            userCollection: Phrase?,
            viewItem: DictionaryElementViewItem,
            container: LineContainerLayout,
            view: View
        ) {
            // With no element there is nothing to delete, so no dialog is shown.
            if (element == null) return

            // The message key depends on two things: whether the element is a DictionaryWord, and
            // whether a user collection is set. Any other element type uses the phrase messages.
            val message = if (element is DictionaryWord) {
                if (userCollection != null) {
                    getString("delete_word_from_collection")
                } else {
                    getString("dictionary_delete_word")
                }
            } else {
                if (userCollection != null) {
                    getString("delete_phrase_from_collection")
                } else {
                    getString("dictionary_delete_phrase")
                }
            }

            showConfirmDialog(
                title = "",
                message = message,
                screenName = viewItem.hostScreenName(),
                agreeCallback = { confirmDelete(container, element, userCollection) },
                cancelCallback = { deleteCancelled() }
            )
        }

        @JvmStatic
        private fun confirmDelete(
            container: LineContainerLayout,
            element: Any,
            userCollection: Phrase?
        ) {
            // The tapped container is disabled before the repository call, which blocks further
            // taps on it.
            container.isEnabled = false
            // Passes the single element and the collection, which may be null, to the repository's
            // addItemsToCollection.
            DictionaryRepository.instance.addItemsToCollection(
                listOf(element), userCollection
            )
        }

        @JvmStatic
        private fun deleteCancelled() {

        }

        @JvmStatic
        private fun openWordPopup(viewItem: DictionaryElementViewItem, view: View) {
            val request = DictionaryFullWordRequestData(
                word = viewItem.word!!.word,
                postId = null,
                pieceIndex = null,
                parentExpression = null,
                expressionForm = null,
                translation = viewItem.word!!.translation
            )

            PopupManager_getInstance().showPopup(WordMaxiPopup(request))
        }

        @JvmStatic
        private fun onEditToggled(viewItem: DictionaryElementViewItem, editMode: Boolean) {
            if (editMode) {
                viewItem.editMode()
            } else {
                viewItem.showMode()
            }
        }

        @JvmStatic
        private fun ignoreClick(view: View) {
        }
    }
}
