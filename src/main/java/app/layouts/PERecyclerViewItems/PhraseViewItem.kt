/*
 * Renders one list card for a phrase-like item: a numbered main text, a secondary line, and a row
 * with a sound button, a dictionary toggle and a comments link, followed by optional rows stacked
 * beneath. initUI builds the fixed rows with ConstraintSet, then branches on the runtime type of
 * data (Subtitle, Phrase2, or a Pair whose second is LessonContent, Exercise4 or TranslatePhrase).
 * Each branch fills the fixed rows and appends expression or answer rows. Appended rows chain
 * downward through prevExpressionTopId, so they must be added top to bottom after initUI, and the
 * final one is tied to the card's bottom. The comments label is refreshed through an observer on
 * the content change notifier, and that observer is removed when the item leaves the recycler
 * view.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.ContentApiSpec
import app.fragments.comments.CommentsListFragment
import app.fragments.tr.getWrongAnswer
import app.fragments.trainer.getWrongAnswer
import app.layouts.DividerView
import app.layouts.InteractiveTextView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.SpanDimens
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.TranslatePossibleAnswersPopup
import app.buttons.DictionaryToggleButton
import app.buttons.SoundButton
import app.billing.AppActions
import extensions.trimNonAlnum
import constraints.constrainBottomMargin
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainStartMargin
import constraints.constrainTopAndBottomMargins
import constraints.constrainTopMargin
import app.evsator.CommentParentType
import app.evsator.ContactCard
import app.evsator.Exercise4
import app.evsator.ExerciseType
import app.evsator.Expression
import app.evsator.HintType
import app.evsator.LessonContent
import app.evsator.Phrase2
import app.evsator.Subtitle
import app.evsator.TranslatePhrase
import app.evsator.Word2
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import localization.Strings
import constraints.ConstraintHelper.createStyledText

@Keep
class PhraseViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Id of the view the next appended row hangs below; it is -1 until initUI sets it to the sound
     * button, and each addAnswer or addExpression call moves it to its own lowest view.
     */
    private var prevExpressionTopId = -1
    /**
     * Dictionary toggle on the sound-button row; it is created in initUI, and outside code can
     * only read it.
     */
    var addBtn: DictionaryToggleButton? = null
        private set
    /**
     * Main text view; it is lateinit, so addAnswer and any other code that reads en.id must run
     * only after initUI has assigned it.
     */
    private lateinit var en: InteractiveTextView
    /**
     * Comments link on the sound-button row; it is set in initUI, and updateCommentsLbl
     * dereferences it with !!, so that method must not run earlier.
     */
    var commentsLbl: StyledTextView? = null
        private set
    init {
        // Full width with content height, so the card grows with however many rows are appended.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Appends a divider, a grey title and a larger value text below prevExpressionTopId, with
     * title and value spanning en's start and end edges; when last is true, the value is also tied
     * to the parent bottom.
     */
    private fun addAnswer(title: String, value: SpannableString?, last: Boolean) {
        val borderTop = DividerView()
        addView(borderTop)
        val titleTextView = createStyledText(title, null, null, 6, 14f)
        titleTextView.setTextColor(Color.parseColor("#878787"))
        addView(titleTextView)
        val valueTextView = StyledTextView(font = FontWeight.MEDIUM)
        valueTextView.text = value
        valueTextView.textSize = 20f
        addView(valueTextView)
        // In ConstraintSet, 3, 4, 6 and 7 are TOP, BOTTOM, START and END, 0 is the parent, and a
        // width of 0 means match constraints.
        ConstraintSet().apply {
            clone(this@PhraseViewItem)
            connect(borderTop.id, 6, 0, 6)
            connect(borderTop.id, 7, 0, 7)
            constrainWidth(borderTop.id, 0)
            // Chains this row under the view added last; without the update at the end of the
            // method, every row would attach to the same anchor.
            connect(borderTop.id, 3, prevExpressionTopId, 4, AppTypography.getColumnSpacing())
            connect(titleTextView.id, 6, en.id, 6)
            connect(titleTextView.id, 7, en.id, 7)
            constrainWidth(titleTextView.id, 0)
            connect(titleTextView.id, 3, borderTop.id, 4, AppTypography.getColumnSpacing())
            connect(valueTextView.id, 6, en.id, 6)
            connect(valueTextView.id, 7, en.id, 7)
            constrainWidth(valueTextView.id, 0)
            connect(valueTextView.id, 3, titleTextView.id, 4, AppTypography.scaled(8))
            // Only the final row is tied to the parent bottom, which closes the vertical chain
            // that sets the wrap-content card's height.
            if(last) {
                connect(valueTextView.id, 4, 0, 4, AppTypography.getColumnSpacing())
            }
            applyTo(this@PhraseViewItem)
        }
        // The value text becomes the anchor for the next appended row.
        prevExpressionTopId = valueTextView.id
    }

    /**
     * Appends a word row: a divider, the word passed through trimNonAlnum and lowercased, its
     * lowercased translation beneath, and a new DictionaryToggleButton bound to model at the end
     * edge.
     */
    private fun addExpression(originalWord: String, translation: String, last: Boolean, model: Any?) {
        val doubled = AppTypography.scaled(38)
        val topTextColor = "#111111"
        val bottomTextColor = "#878787"
        val borderTop = DividerView()
        addView(borderTop)
        val originalWordTextView = StyledTextView(originalWord.trimNonAlnum().lowercase(), FontWeight.MEDIUM)
        originalWordTextView.textSize = 20f
        originalWordTextView.setTextColor(Color.parseColor(topTextColor))
        addView(originalWordTextView)
        val translationTextView = StyledTextView(translation.lowercase())
        translationTextView.textSize = 15f
        translationTextView.setTextColor(Color.parseColor(bottomTextColor))
        addView(translationTextView)
        val addBtn = DictionaryToggleButton()
        addBtn.setData(model)
        addView(addBtn)
        ConstraintSet().apply {
            clone(this@PhraseViewItem)
            connect(borderTop.id, 6, 0, 6)
            connect(borderTop.id, 7, 0, 7)
            constrainWidth(borderTop.id, 0)
            connect(borderTop.id, 3, prevExpressionTopId, 4, AppTypography.getColumnSpacing())
            connect(addBtn.id, 3, borderTop.id, 4, AppTypography.getColumnSpacing())
            connect(addBtn.id, 7, 0, 7, AppTypography.getColumnSpacing())
            // The word starts at the 38-unit indent used by the fixed rows, and its end is tied to
            // the toggle's start, so long words wrap before reaching the button.
            connect(originalWordTextView.id, 6, 0, 6, doubled)
            connect(originalWordTextView.id, 7, addBtn.id, 6, AppTypography.getColumnSpacing())
            constrainWidth(originalWordTextView.id, 0)
            connect(originalWordTextView.id, 3, borderTop.id, 4, AppTypography.scaled(19))
            connect(translationTextView.id, 6, originalWordTextView.id, 6)
            connect(translationTextView.id, 7, originalWordTextView.id, 7)
            constrainWidth(translationTextView.id, 0)
            connect(translationTextView.id, 3, originalWordTextView.id, 4)
            if(last) {
                connect(translationTextView.id, 4, 0, 4, AppTypography.getColumnSpacing())
            }
            applyTo(this@PhraseViewItem)
        }
        // The translation, the lower of the two texts, anchors the next row.
        prevExpressionTopId = translationTextView.id
    }

    /**
     * Builds the fixed part of the card, then fills it according to the type of data; the rows
     * added through addAnswer and addExpression rely on en and prevExpressionTopId being set here
     * first.
     */
    override fun initUI() {
        super.initUI()
        val topTextColor = "#111111"
        val bottomTextColor = "#878787"
        // Rounded white card with elevation; clipping to the outline keeps children, such as the
        // result strip added later, inside the rounded corners.
        setCornerRadiusAndColor(this, cornerRadius = AppTypography.getTextScale(), color = Color.WHITE)
        addElevation(this)
        setClipToOutline(true)
        var indexTextView = createStyledText(null, null, null, 7, 6)
        indexTextView.textSize = 15f
        indexTextView.setTextColor(Color.parseColor(bottomTextColor))
        addView(indexTextView)
        en = InteractiveTextView("")
        en.textSize = 20f
        en.setTextColor(Color.parseColor(topTextColor))
        addView(en)
        var cs = createStyledText(null, null, null, 7, 15f)
        cs.setTextColor(Color.parseColor(bottomTextColor))
        addView(cs)
        var soundButton = SoundButton(null)
        addView(soundButton)
        addBtn = DictionaryToggleButton()
        addView(addBtn!!)
        commentsLbl = StyledTextView()
        commentsLbl!!.textSize = 15f
        commentsLbl!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        commentsLbl!!.setTextColor(Color.parseColor("#3E59B9"))
        commentsLbl!!.setOnClickListener { openComments() }
        addView(commentsLbl!!)
        // Start indent shared by en, cs and the sound button, which leaves room for the index
        // label placed before en.
        var doubled = AppTypography.scaled(38)
        constrainTopMargin(this, en, AppTypography.getColumnSpacing())
        constrainStartAndEnd(this, en, doubled, AppTypography.getColumnSpacing())
        constrainStartAndEnd(this, cs, doubled, AppTypography.getColumnSpacing())
        constrainStartMargin(this, soundButton, doubled)
        ConstraintSet().apply {
            clone(this@PhraseViewItem)
            // The index label lines up with the top of en, offset by two hairlines, and ends just
            // before en's start edge, inside the indent.
            connect(indexTextView.id, 3, en.id, 3, SpanDimens.HAIRLINE_WIDTH*2)
            connect(indexTextView.id, 7, en.id, 6, AppTypography.scaled(8) - SpanDimens.EDGE_PADDING*2)
            constrainWidth(en.id, 0)
            constrainWidth(cs.id, 0)
            connect(cs.id, 3, en.id, 4, AppTypography.scaled(8))
            connect(soundButton.id, 3, cs.id, 4, AppTypography.getColumnSpacing())
            // addBtn was assigned just above, so this block runs: the toggle follows the sound
            // button, and the comments label starts after the toggle.
            addBtn?.let { addBtn ->
                connect(addBtn.id, 3, soundButton.id, 3)
                connect(addBtn.id, 6, soundButton.id, 7, AppTypography.scaled(8))
                connect(commentsLbl!!.id, 6, addBtn.id, 7, AppTypography.scaled(8))
            }
            connect(commentsLbl!!.id, 7, 0, 7, AppTypography.getColumnSpacing())
            // Vertically centres the comments label on the sound button
            center(commentsLbl!!.id, soundButton.id, 3, 0, soundButton.id, 4, 0, 0.5f)
            // A width of 0 lets the label fill the space from the toggle to the end margin, where
            // its end alignment pushes the text to the right.
            constrainWidth(commentsLbl!!.id, 0)
            constrainHeight(commentsLbl!!.id, ConstraintSet.WRAP_CONTENT)
            applyTo(this@PhraseViewItem)
        }
        // Appended rows start under the sound-button row.
        prevExpressionTopId = soundButton.id

        val phr = data
        // Subtitle: the 0-based index is shown 1-based (index 0 becomes "1."), and every segment
        // becomes an expression row with its email as the word and its website as the translation.
        if(phr is Subtitle) {
            val subtitle = (data as Subtitle)
            indexTextView.text = "${subtitle.index + 1}."
            en.setSubtitleData(subtitle)
            cs.text = subtitle.translation
            soundButton.setUrls(listOf(subtitle.language))
            addBtn?.setData(data)
            updateCommentsLbl()
            val expressions = ArrayList<ContactCard>()
            var segments = subtitle.segments
            segments?.forEach {
                expressions.add(it)
            }
            // With no extra rows, the sound button's bottom margin closes the layout; otherwise
            // the last expression row does, through the last flag.
            if(expressions.isEmpty()) {
                constrainBottomMargin(this, soundButton, AppTypography.getColumnSpacing())
            } else {
                // index == size - 1 marks only the final row; with three segments, only index 2
                // gets the bottom constraint.
                for((index, expression) in expressions.withIndex()) {
                    addExpression(expression.email, expression.website, index == expressions.size - 1, expression)
                }
            }
        } else if(phr is Pair<*, *>) {
            // A Pair carries its model in second; for LessonContent and Exercise4, first is
            // printed as the index number, while for TranslatePhrase it is cast to Boolean.
            val es = phr.second
            if(es is LessonContent) {
                val item = phr.second as LessonContent
                indexTextView.text = "${phr.first}."
                en.setTruncatedText(item.description, false)
                cs.text = item.romanization
                soundButton.setUrls(listOf(item.mediaUrl))
                addBtn?.setData(item)
                updateCommentsLbl()
                // LessonContent: the selected words become expression rows, and each one is cast
                // to Expression, so a list holding any other type throws ClassCastException.
                val expressions = item.getSelectedWords()
                if(expressions.isEmpty()) {
                    constrainBottomMargin(this, soundButton, AppTypography.getColumnSpacing())
                } else {
                    for((index, expression) in expressions.withIndex()) {
                        expression as Expression
                        addExpression(expression.word, expression.translation, index == item.getSelectedWords().size - 1, expression)
                    }
                }
            } else if(es is Exercise4) {
                val item = phr.second as Exercise4
                val type = item.exerciseType
                val isCorrect = item.isAnswerCorrect
                indexTextView.text = "${phr.first}."
                // TIMES exercises show the answer text in en; other types pass the whole exercise
                // to setTrainerTask.
                if(type == ExerciseType.TIMES) {
                    en.setTruncatedText(item.answer, false)
                } else {
                    en.setTrainerTask(item)
                }
                cs.text = item.extra
                soundButton.setUrls(listOf(item.hint))
                addBtn?.setData(item)
                updateCommentsLbl()
                // Decides what follows the sound row: nothing for UNKNOWN and answer rows for
                // TIMES. For QUESTON and FILL, a correct answer adds only a bottom margin and a
                // wrong one adds a single wrong-answer row.
                when (type) {
                    ExerciseType.UNKNOWN -> {
                        //do nothing
                    }
                    ExerciseType.TIMES -> {
                        // A correct TIMES answer shows tenseNames in green as the user's answer,
                        // as the single and final row.
                        if(isCorrect) {
                            val userAnswersList = SpannableString(item.tenseNames)
                            userAnswersList.setSpan(
                                ForegroundColorSpan(Color.parseColor("#3CBB5F")),
                                0,
                                userAnswersList.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            addAnswer(
                                Strings.getString("trainer_user_answer"),
                                userAnswersList,
                                true
                            )
                        } else {
                            // A wrong TIMES answer first shows the correct tenseNames in dark text
                            // as a non-final row, then a rebuilt user-answer row as the final one.
                            val correctAnswer = SpannableString(item.tenseNames)
                            correctAnswer.setSpan(
                                ForegroundColorSpan(Color.parseColor("#111111")),
                                0,
                                correctAnswer.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            addAnswer(
                                Strings.getString("trainer_correct_answer"),
                                correctAnswer,
                                false
                            )
                            val userAnswersList = item.tenses
                            // Each stored answer is parsed into a tense so it can be compared with
                            // the tenses the user picked.
                            val correctAnswers = item.answers.map {
                                Exercise4.parseTense(it)
                            }

                            // Appends a word coloured with the given colour
                            fun append(spanned: SpannableStringBuilder, word: String, color: Int) {
                                val startOriginal = spanned.length
                                spanned.append(word)
                                spanned.setSpan(ForegroundColorSpan(color), startOriginal, spanned.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            }

                            val tensesSpanned = SpannableStringBuilder("")
                            // Lists every correct tense, dark if the user picked it and red if
                            // missed, with a dark ", " between entries.
                            for(index in correctAnswers.indices) {
                                val correctAnswer = correctAnswers[index]
                                val isPicked = userAnswersList.firstOrNull { it == correctAnswer } != null
                                append(
                                    tensesSpanned,
                                    Exercise4.tenseName(correctAnswer), Color.parseColor(
                                        if (isPicked) "#111111" else "#E34034"
                                    )
                                )
                                if(index < correctAnswers.size - 1) {
                                    append(
                                        tensesSpanned,
                                        ", ",
                                        Color.parseColor("#111111")
                                    )
                                }
                            }
                            // Adds one red "..." for each tense picked beyond the number of
                            // correct ones. With correct [A, B] and picked [A, C, D], the text
                            // reads "A" dark, "B" red, then ", ...". With as many picks as correct
                            // tenses or fewer, the range is empty.
                            for(j in 0 until userAnswersList.size - correctAnswers.size) {
                                append(
                                    tensesSpanned,
                                    ", ",
                                    Color.parseColor("#111111")
                                )
                                append(
                                    tensesSpanned,
                                    "...",
                                    Color.parseColor("#E34034")
                                )
                            }
                            addAnswer(
                                Strings.getString("trainer_user_answer"),
                                SpannableString.valueOf(tensesSpanned),
                                true
                            )
                        }
                    }
                    ExerciseType.QUESTON -> {
                        if(isCorrect) {
                            constrainBottomMargin(this, soundButton, AppTypography.getColumnSpacing())
                        } else {
                            addAnswer(Strings.getString("trainer_user_answer"), getWrongAnswer(item), true)
                        }
                    }
                    ExerciseType.FILL -> {
                        if(isCorrect) {
                            constrainBottomMargin(this, soundButton, AppTypography.getColumnSpacing())
                        } else {
                            addAnswer(Strings.getString("trainer_user_answer"), getWrongAnswer(item), true)
                        }
                    }
                }
                // For FILLIRR hints, the sound button, toggle and comments link are removed from
                // the layout with GONE.
                if(item.hintType == HintType.FILLIRR) {
                    soundButton.visibility = View.GONE
                    addBtn?.visibility = View.GONE
                    commentsLbl?.visibility = View.GONE
                }
                // Coloured strip on the start edge marking a correct or wrong answer
                val resultStrip = LineContainerLayout()
                // Green when the exercise is correct and red otherwise; the lines below pin the
                // strip to the top, bottom and start at 4 scaled units wide.
                resultStrip.setBackgroundColor(if (isCorrect) Color.parseColor("#3CBB5F") else Color.parseColor("#E34034"))
                addView(resultStrip)
                constrainTopAndBottomMargins(this, resultStrip, 0, 0)
                constrainStartMargin(this, resultStrip, 0)
                constrainSize(this, resultStrip, AppTypography.scaled(4), 0)
            } else if(es is TranslatePhrase) {
                // Here first is cast to Boolean rather than used as a number, so a Pair with any
                // other first type throws.
                val isLast = phr.first as Boolean
                val tr = phr.second as TranslatePhrase
                indexTextView.text = "${tr.level + 1}."
                cs.text = tr.phrase
                // TranslatePhrase rows get no audio. If the button then holds no URLs, it is made
                // invisible, which keeps its space, and the toggle's start is moved onto the
                // button's start so the toggle takes its slot.
                soundButton.setUrls(emptyList())
                if(soundButton.urls.isNullOrEmpty()) {
                    soundButton.visibility = View.INVISIBLE
                    soundButton.isEnabled = false
                    addBtn?.let {addBtn ->
                        ConstraintSet().apply {
                            clone(this@PhraseViewItem)
                            clear(addBtn.id, 6)
                            connect(addBtn.id, 6, soundButton.id, 6)
                            applyTo(this@PhraseViewItem)
                        }
                    }
                }
                addBtn?.setData(tr)
                updateCommentsLbl()
                // Only the flagged item shows a result: the matched option when the answer
                // matches, otherwise the wrong answer plus suggested answers.
                if(isLast) {
                    val userAnswer = tr.findMatchingOption()
                    if(userAnswer != null) {
                        en.setTruncatedText(userAnswer, false)
                        constrainBottomMargin(this, soundButton, AppTypography.getColumnSpacing())
                    } else {
                        val result = tr.checkAnswer()
                        // Falls back to the first prepared option when checkAnswer returns null or
                        // has no best match; first() throws on an empty list, so preparedOptions
                        // must not be empty here.
                        val bestAnswer = result?.bestMatch ?: tr.preparedOptions.first()
                        en.setTruncatedText(bestAnswer, false)
                        addAnswer(Strings.getString("trainer_user_answer"), getWrongAnswer(result), false)
                        // Shows at most 5 options, separated by blank lines. With 7 options,
                        // chunked(5) yields lists of 5 and 2, the first 5 are shown, takeFirst is
                        // true, and a link to the full list becomes the final row instead.
                        val takeFirst = tr.preparedOptions.size > 5
                        val possibleAnswers = SpannableString(tr.preparedOptions.chunked(5).firstOrNull()?.joinToString("\n\n"))
                        possibleAnswers.setSpan(ForegroundColorSpan(Color.parseColor(topTextColor)), 0, possibleAnswers.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        // The suggestions row closes the layout only when no link follows it.
                        addAnswer(Strings.getString("possible_answers") + ":", possibleAnswers, !takeFirst)
                        if(takeFirst) {
                            val translatePossibleAnswer = StyledTextView(Strings.getString("translate_possible_answer"))
                            translatePossibleAnswer.textSize = 14f
                            translatePossibleAnswer.setTextColor(Color.parseColor("#3E59B9"))
                            translatePossibleAnswer.setOnClickListener {
                                PopupManager_getInstance().showPopup(TranslatePossibleAnswersPopup(tr))
                            }
                            addView(translatePossibleAnswer)
                            ConstraintSet().apply {
                                clone(this@PhraseViewItem)
                                connect(translatePossibleAnswer.id, 6, en.id, 6)
                                connect(translatePossibleAnswer.id, 7, en.id, 7)
                                // Sits 24 scaled units below the suggestions row and is tied to
                                // the card bottom, closing the layout.
                                connect(translatePossibleAnswer.id, 3, prevExpressionTopId, 4, AppTypography.scaled(24))
                                connect(translatePossibleAnswer.id, 4, 0, 4, AppTypography.scaled(24))
                                constrainWidth(translatePossibleAnswer.id, 0)
                                applyTo(this@PhraseViewItem)
                            }
                        }
                    }
                    // Coloured strip on the start edge marking a correct or wrong answer
                    val resultStrip = LineContainerLayout()
                    // Green only when the user's answer matched an option.
                    resultStrip.setBackgroundColor(if (userAnswer != null) Color.parseColor("#3CBB5F") else Color.parseColor("#E34034"))
                    addView(resultStrip)
                    constrainTopAndBottomMargins(this, resultStrip, 0, 0)
                    constrainStartMargin(this, resultStrip, 0)
                    constrainSize(this, resultStrip, AppTypography.scaled(4), 0)
                } else {
                    // Non-flagged items show the first prepared option, with no result rows or
                    // strip.
                    en.setTruncatedText(tr.preparedOptions.first(), false)
                    constrainBottomMargin(this, soundButton, AppTypography.getColumnSpacing())
                }
            }
        } else if(phr is Phrase2) {
            // Phrase2 is handled like Subtitle: its index is shown 1-based, audio is set only when
            // audioUrl is non-null, and each word group becomes an expression row after a cast to
            // Word2.
            val item = (data as Phrase2)
            indexTextView.text = "${item.index + 1}."
            en.setSubtitle(item, null, true)
            cs.text = item.translation
            if(item.audioUrl != null) {
                soundButton.setUrls(listOf(item.audioUrl!!))
            }
            addBtn?.setData(data)
            updateCommentsLbl()
            val expressions = item.wordGroups ?: emptyList()
            if(expressions.isEmpty()) {
                constrainBottomMargin(this, soundButton, AppTypography.getColumnSpacing())
            } else {
                for((index, expression) in expressions.withIndex()) {
                    expression as Word2
                    addExpression(expression.word, expression.example, index == expressions.size - 1, expression)
                }
            }
        }
        // Reruns updateCommentsLbl whenever the content notifier fires;
        // itemRemovedFromRecyclerView removes this registration.
        ContentApiSpec.instance.changeNotifier.addObserver(this, weakCallback { updateCommentsLbl() })
    }

    /**
     * Unregisters from the change notifier so the item stops refreshing its label after it leaves
     * the list.
     */
    override fun itemRemovedFromRecyclerView() {
        super.itemRemovedFromRecyclerView()
        ContentApiSpec.instance.changeNotifier.removeObserver(this)
    }

    /**
     * Works out a string key, a model and a comment parent type for data, then opens
     * CommentsListFragment; nothing happens if the key or type is null, or if no activity with a
     * fragment manager is available.
     */
    private fun openComments() {
        var model: Any? = null
        var parentType: CommentParentType? = null
        // The if chain yields the key: the id for Phrase2, the position for Subtitle, the
        // mediaPath for LessonContent (typed AUDIOPUZZLE), joined fields for Exercise4, the id for
        // TranslatePhrase, and null for any other data.
        val position = if(data is Phrase2) {
            model = data
            parentType = CommentParentType.PHRASE
            ((data as Phrase2).id).toString()
        } else if(data is Subtitle) {
            model = data
            parentType = CommentParentType.PHRASE
            ((data as Subtitle).position).toString()
        } else if(data is Pair<*, *> && (data as Pair<*, *>).second is LessonContent) {
            model = (data as Pair<*, *>).second
            parentType = CommentParentType.AUDIOPUZZLE
            ((data as Pair<*, *>).second as LessonContent).mediaPath
        } else if(data is Pair<*, *> && (data as Pair<*, *>).second is Exercise4) {
            // The Exercise4 key joins index and explanation and keeps the result only if it parses
            // as an Int; index 3 with explanation "12" gives "312", while text with non-digits
            // gives null and no fragment opens.
            val exercise = (data as Pair<*, *>).second as Exercise4
            model = exercise
            parentType = CommentParentType.PHRASE
            "${exercise.index}${exercise.explanation}".toIntOrNull()?.toString()
        } else if(data is Pair<*, *> && (data as Pair<*, *>).second is TranslatePhrase) {
            model = (data as Pair<*, *>).second
            parentType = CommentParentType.PHRASE
            ((data as Pair<*, *>).second as TranslatePhrase).id.toString()
        } else null
        // Both values must be set; unmatched data leaves them null, and the tap is ignored.
        if(position != null && parentType != null) {
            AppActions.activity?.let { activity ->
                activity.supportFragmentManager?.let { fragmentManager ->
                    Strings.addFragment(fragmentManager, CommentsListFragment(position, model, parentType), true)
                }
            }
        }
    }

    /**
     * Sets the label to the localized ask_expert text plus a count in parentheses, reading the
     * count from a different field for each data type; a count of 4 appends " (4)", and zero or a
     * negative count appends nothing.
     */
    private fun updateCommentsLbl() {
        var count = 0
        if(data is Phrase2) {
            val phrase = (data as Phrase2)
            count = phrase.sortOrder
        } else if(data is Subtitle) {
            val phrase = (data as Subtitle)
            count = phrase.level
        } else if(data is Pair<*, *> && (data as Pair<*, *>).second is LessonContent) {
            val lc = (data as Pair<*, *>).second as LessonContent
            count = lc.sortOrder
        } else if(data is Pair<*, *> && (data as Pair<*, *>).second is Exercise4) {
            val lc = (data as Pair<*, *>).second as Exercise4
            count = lc.attempts
        } else if(data is Pair<*, *> && (data as Pair<*, *>).second is TranslatePhrase) {
            val lc = (data as Pair<*, *>).second as TranslatePhrase
            count = lc.position
        }
        val countFormatted = if (count > 0) " ($count)" else ""
        commentsLbl?.text = Strings.getString("ask_expert") + countFormatted
        // Drops the count if the text wraps; lineCount comes from the label's current layout, so
        // this fallback only takes effect once the label has been laid out at its width.
        if(commentsLbl!!.lineCount > 1) {
            commentsLbl?.text = Strings.getString("ask_expert")
        }
    }
}
