/*
 * Shows one learning item at a time (subtitle, phrase, lesson content, exercise, video piece or
 * work-board data) as a gradually revealed line plus its translation. setData stores the item,
 * resets subtitleIndex and calls refresh. refresh picks per runtime type what the primary and
 * secondary text views show, then switches between a partly revealed state, where only the
 * secondary view is visible, and a done state, where the primary view, dictionary button, media
 * button and comments label appear. Constraints are applied once in init and again after every
 * refresh. While attached, the view observes the content API's change notifier.
 */
package app.layouts

import android.content.Context
import android.graphics.Color
import android.view.View
import app.EvsaTor.ContentApiSpec
import app.fragments.courses.teacher.TeacherWorkBoardData
import app.buttons.DictionaryToggleButton
import app.buttons.SoundButton
import app.billing.AppActions
import localization.Strings
import app.evsator.Exercise4
import app.evsator.ExerciseType
import app.evsator.HintType
import app.evsator.LessonContent
import app.evsator.Phrase2
import app.evsator.Puzzle
import app.evsator.Subtitle
import app.evsator.VideoPiece
import app.evsator.WordVariants
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import constraints.applyConstraints
import constraints.constrainEndMargin
import constraints.constrainStartAndEnd
import constraints.constrainStartMargin
import constraints.constrainTopMargin
import views.parseUrl

/**
 * boardRole decides which extra views exist and how left and right are paired, and hideTranslate =
 * false starts with the translation hidden. The default context uses !!, so it throws when
 * AppActions.activity is null.
 */
class SubtitleControlsView(
    boardRole: BoardRole,
    hideTranslate: Boolean = true,
    context: Context = AppActions.activity!!
) : LineContainerLayout(-1, context, -2) {
    /**
     * Counts the leading pieces already revealed. refresh compares it with the item's piece count
     * and only reads it, so a change shows only after the next refresh.
     */
    var subtitleIndex: Int = 0
    val subsStateLbl: StyledTextView
    @JvmField
    val translateLbl: StyledTextView
    @JvmField
    var wordPopupOpenedCallback: (() -> Any)? = null

    @JvmField
    var playerResumeCallback: (() -> Any)? = null

    /** Runs when a word popup opens from the subtitles, for example to pause a player. */
    fun setWordPopupOpenedCallback(callback: () -> Unit) {
        wordPopupOpenedCallback = callback
    }

    /** Runs when that popup closes. */
    fun setPlayerResumeCallback(callback: () -> Unit) {
        playerResumeCallback = callback
    }
    val primarySubtitleView: InteractiveTextView
    val secondarySubtitleView: InteractiveTextView
    @JvmField
    var currentItem: Any? = null
    val phraseToDictionaryBtn: DictionaryToggleButton
    val commentsLbl: StyledTextView
    val leftSubtitleView: StyledTextView
    val rightSubtitleView: StyledTextView
    @JvmField
    var translateVisibilityToggle: ((Any?) -> Any)? = null

    /** Sets [translateVisibilityToggle] from a callback that takes whether the translation shows. */
    fun setTranslateVisibilityToggle(callback: (Boolean) -> Unit) {
        // The wrapper casts its argument to Boolean, so anyone invoking translateVisibilityToggle
        // must pass a Boolean.
        translateVisibilityToggle = { callback(it as Boolean) }
    }

    var mediaUrlsView: SoundButton? = null

    /**
     * Holds the toggle label's visibility as settled by the language and role rules in init.
     * refresh restores it after a FILLIRR hint has hidden the label.
     */
    private var subsStateVisibility = View.VISIBLE

    init {
        this.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.parseColor("#F3F7FC"))
        subsStateLbl = StyledTextView(text = Strings.localize("disable_translate"), context = context)
        subsStateLbl.setTextSize(14f)
        subsStateLbl.setTextColor(Color.parseColor("#C1C8D8"))
        subsStateLbl.setOnClickListener(ClickHandler3(this, 0))
        this.addView(subsStateLbl)
        translateLbl = StyledTextView(context = context)
        translateLbl.setTextSize(15f)
        translateLbl.setTextColor(Color.parseColor("#111111"))
        this.addView(translateLbl)
        // English takes precedence over hideTranslate: the toggle goes invisible but keeps its
        // space, and the translation is removed. Only for other languages does hideTranslate =
        // false hide the translation and relabel the toggle as enable.
        if (Strings.settings().language.value as String == "en") {
            subsStateLbl.setVisibility(View.INVISIBLE)
            translateLbl.setVisibility(View.GONE)
        } else if (!hideTranslate) {
            translateLbl.setVisibility(View.GONE)
            subsStateLbl.setText(Strings.localize("enable_translate"))
        }

        primarySubtitleView = InteractiveTextView(context, "")
        primarySubtitleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        primarySubtitleView.setTextSize(20f)
        // Starts invisible, and refresh makes it visible only once an item is fully revealed.
        primarySubtitleView.setVisibility(View.INVISIBLE)
        primarySubtitleView.setTextColor(Color.parseColor("#111111"))
        primarySubtitleView.setPopupOpenedCallback(CommentsCallbackInvoker(this, 0))
        primarySubtitleView.setPlayerResumeCallback(CommentsCallbackInvoker(this, 1))
        this.addView(primarySubtitleView)

        secondarySubtitleView = InteractiveTextView(context, "")
        secondarySubtitleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        secondarySubtitleView.setTextSize(20f)
        secondarySubtitleView.setTextColor(Color.parseColor("#111111"))
        secondarySubtitleView.setPopupOpenedCallback(CommentsCallbackInvoker(this, 2))
        secondarySubtitleView.setPlayerResumeCallback(CommentsCallbackInvoker(this, 3))
        this.addView(secondarySubtitleView)

        phraseToDictionaryBtn = DictionaryToggleButton(context = context)
        phraseToDictionaryBtn.setVisibility(View.GONE)
        this.addView(phraseToDictionaryBtn)

        commentsLbl = StyledTextView(context = context)
        commentsLbl.setTextSize(15f)
        commentsLbl.setTextColor(Color.parseColor("#3E59B9"))
        commentsLbl.setOnClickListener(ClickHandler3(this, 1))
        this.addView(commentsLbl)

        val scaled = AppTypography.scaled(24)
        this.constrainStartMargin(subsStateLbl, scaled)
        this.constrainTopMargin(subsStateLbl, AppTypography.getColumnSpacing())
        this.constrainStartAndEnd(translateLbl, scaled, scaled)
        this.constrainStartAndEnd(primarySubtitleView, scaled, scaled)
        this.constrainStartAndEnd(secondarySubtitleView, scaled, scaled)
        this.constrainEndMargin(phraseToDictionaryBtn, scaled)
        this.constrainStartMargin(commentsLbl, scaled)

        // Only the EX role creates the SoundButton, so for every other role mediaUrlsView stays
        // null and the ?. calls below do nothing. EX, TRAINER, PHRASES_MASTER and TEACHER put the
        // primary subtitle on the left and the translation on the right; all other roles swap
        // them.
        if (boardRole === BoardRole.EX) {
            val urls = SoundButton(null)
            mediaUrlsView = urls
            urls.setVisibility(View.GONE)
            this.addView(urls)
            leftSubtitleView = primarySubtitleView
            rightSubtitleView = translateLbl
        } else if (boardRole === BoardRole.TRAINER || boardRole === BoardRole.PHRASES_MASTER || boardRole === BoardRole.TEACHER) {
            leftSubtitleView = primarySubtitleView
            rightSubtitleView = translateLbl
        } else {
            leftSubtitleView = translateLbl
            rightSubtitleView = primarySubtitleView
        }

        // Runs after the language rules, so these two roles hide both labels whatever the
        // language.
        if (boardRole === BoardRole.PHRASES_MASTER || boardRole === BoardRole.TEACHER) {
            subsStateLbl.setVisibility(View.GONE)
            translateLbl.setVisibility(View.GONE)
        }
        // Read only after every init rule has run, so it reflects the final starting state.
        subsStateVisibility = subsStateLbl.visibility

        // The base constraints go in before refresh, which then adds its state-dependent set on
        // top.
        this.applyConstraints(ConstraintSetApplier(22, this))
        refresh()

        val api = ContentApiSpec.instance
        // The callback is wrapped weakly, and the subscription is removed in onDetachedFromWindow.
        // Attaching again subscribes again in onAttachedToWindow.
        api.changeNotifier.addObserver(this, weakCallback(CommentsCallbackInvoker(this, 4)))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val api = ContentApiSpec.instance
        // Removing first means the subscription made in init, or by an earlier attach, is replaced
        // rather than joined by another.
        api.changeNotifier.removeObserver(this)
        api.changeNotifier.addObserver(this, weakCallback(CommentsCallbackInvoker(this, 4)))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val api = ContentApiSpec.instance
        api.changeNotifier.removeObserver(this)
    }

    fun updateCommentsLbl() {
        val item = currentItem
        // Example: a Phrase2 with sortOrder 3 gives the localized ask_expert text plus " (3)". A
        // count of 0 or below, or an item of any other type, gives no suffix.
        val count = when (item) {
            is Subtitle -> item.level
            is Phrase2 -> item.sortOrder
            is LessonContent -> item.sortOrder
            is Exercise4 -> item.attempts
            else -> 0
        }
        val suffix = if (count > 0) " ($count)" else ""
        commentsLbl.setText(Strings.localize("ask_expert") + suffix)
    }

    fun setData(data: Any) {
        // Resetting the index before refresh makes a new item start with nothing revealed, even if
        // the previous item was finished.
        this.currentItem = data
        subtitleIndex = 0
        phraseToDictionaryBtn.setData(data)
        refresh()
    }

    fun refresh() {
        val item = currentItem
        var translation = ""
        // true once the whole item has been revealed
        var showSubsScrollbar = false
        var secondarySubsStr = ""
        // false when the item is of an unsupported type
        var hasContent = true
        // true when the secondary view was already filled by its own setter
        var secondaryBound = false

        when (item) {
            is Subtitle -> {
                translation = item.translation ?: ""
                // Example: with 4 labels and index 2, the secondary view shows the first two
                // Puzzle values joined by a space. At index 4 the subtitle counts as done. Every
                // label must be a Puzzle, or the cast throws.
                val isDone = subtitleIndex >= item.getLabels().size

                if (!isDone) {
                    secondarySubsStr = item.getLabels()
                        .take(subtitleIndex)
                        .map { (it as Puzzle).value }
                        .joinToString(" ")
                }

                primarySubtitleView.setSubtitleData(item)
                showSubsScrollbar = isDone
            }

            is LessonContent -> {
                translation = item.translation
                val snippets = item.words
                // Works the same way over words, using each word's defaultVariant. The primary
                // view gets the description.
                val isDone = subtitleIndex >= snippets.size

                if (!isDone) {
                    secondarySubsStr = snippets
                        .take(subtitleIndex)
                        .map { it.defaultVariant }
                        .joinToString(" ")
                }

                primarySubtitleView.setTruncatedText(item.description, false)
                showSubsScrollbar = isDone
            }

            is Phrase2 -> {
                var isEmpty = false
                // In choice mode, done means the index is past the version of the last group that
                // has sections, or past the group count if no group has any. Example: last such
                // version 5 means index 5 is still in progress and 6 is done. Without choices,
                // done means index >= group count.
                val choiceMode = item.hasChoices()

                if (choiceMode) {
                    val lastGroup = item.buildWordGroups().lastOrNull { it.sections != null }
                    isEmpty = subtitleIndex > (lastGroup?.version ?: item.buildWordGroups().size)
                } else {
                    isEmpty = subtitleIndex >= item.buildWordGroups().size
                }

                val url = item.audioUrl

                // The URL reaches a media button only when it is non-null and the role is EX.
                if (url != null) mediaUrlsView?.setUrls(parseUrl(url))

                translation = item.translation ?: ""

                primarySubtitleView.setSubtitle(item, null, true)

                if (isEmpty) {
                    secondarySubsStr = ""
                } else if (!choiceMode) {
                    secondarySubsStr = item.buildWordGroups()
                        .take(subtitleIndex)
                        .joinToString(" ") { it.title }
                } else {
                    // Example: sectioned groups with versions 1, 3 and 5 at index 3 give [3, 5].
                    // secondaryBound stops the later plain-text write from overwriting what this
                    // setter drew.
                    val indices = item.buildWordGroups().mapNotNull { wordGroup ->
                        if (wordGroup.sections != null && wordGroup.version >= subtitleIndex) wordGroup.version else null
                    }

                    secondaryBound = true
                    secondarySubtitleView.setSubtitle(item, indices, false)
                }

                showSubsScrollbar = isEmpty
            }

            is Exercise4 -> {
                val type = item.exerciseType
                val isDone = item.isComplete
                translation = item.getExtraText()

                // FILL always shows the task in the primary view, while QUESTON shows the task
                // only once complete and the plain words before that. Other exercise types leave
                // the primary view as it was.
                if ((type == ExerciseType.FILL)) {
                    primarySubtitleView.setTrainerTask(item)
                } else if (type == ExerciseType.QUESTON) {
                    if (isDone) {
                        primarySubtitleView.setTrainerTask(item)

                    } else {
                        primarySubtitleView.setTruncatedText(
                            item.words,
                            false
                        )
                    }
                }

                // An unfinished FILL draws its task straight into the secondary view. An
                // unfinished QUESTON joins the first element of each answer slot.
                if (!isDone) {
                    if (type == ExerciseType.FILL) {
                        secondarySubsStr = ""
                        secondarySubtitleView.setTrainerTask(item)
                        secondaryBound = true
                    } else if (type == ExerciseType.QUESTON) {
                        secondarySubsStr =
                            item.answerSlots.joinToString(" ") { it.first }
                    }
                } else {
                    secondarySubsStr = ""
                }

                showSubsScrollbar = isDone
            }

            is VideoPiece -> {
                // showSubsScrollbar stays false here, so a video piece always uses the partly
                // revealed layout. Once answered, the translation label is made visible, and this
                // branch never hides it again.
                secondaryBound = true
                val isDone = item.isAnswered
                translation = item.phraseRu

                primarySubtitleView.setFont(FontWeight.CODE)
                secondarySubtitleView.setFont(FontWeight.CODE)
                primarySubtitleView.setVideoPiece(item)
                secondarySubtitleView.setVideoPiece(item)

                if (isDone) {
                    translateLbl.setVisibility(View.VISIBLE)
                }
            }

            is TeacherWorkBoardData -> {
                // The translation stays empty and both views take the board data directly.
                secondaryBound = true
                primarySubtitleView.setWorkBoardData(item)
                secondarySubtitleView.setWorkBoardData(item)
            }

            else -> {
                // Only the final constraint pass still runs, with the done flag false.
                hasContent = false
            }
        }

        if (hasContent) {
            translateLbl.setText(translation)

            // In the done state, the secondary view is hidden and also cleared, so stale partial
            // text cannot reappear. The comments count is recomputed each time.
            if (showSubsScrollbar) {
                updateCommentsLbl()
                primarySubtitleView.setVisibility(View.VISIBLE)
                secondarySubtitleView.setVisibility(View.GONE)
                phraseToDictionaryBtn.setVisibility(View.VISIBLE)
                mediaUrlsView?.setVisibility(View.VISIBLE)
                commentsLbl.setVisibility(View.VISIBLE)
                secondarySubtitleView.setTruncatedText("", true)
            } else {
                // INVISIBLE rather than GONE keeps the primary view's space while the secondary
                // view shows progress.
                primarySubtitleView.setVisibility(View.INVISIBLE)
                secondarySubtitleView.setVisibility(View.VISIBLE)
                phraseToDictionaryBtn.setVisibility(View.GONE)
                mediaUrlsView?.setVisibility(View.GONE)
                commentsLbl.setVisibility(View.GONE)

                // Only items that produced plain text are written here, and views already bound by
                // a setter keep that content.
                if (!secondaryBound) {
                    secondarySubtitleView.setTruncatedText(secondarySubsStr, true)
                }
            }

            // Runs after the visibility switch above, so a FILLIRR hint wins over the done state
            // for these three views.
            if (item is Exercise4 && item.hintType == HintType.FILLIRR) {
                subsStateLbl.setVisibility(View.INVISIBLE)
                phraseToDictionaryBtn.setVisibility(View.GONE)
                commentsLbl.setVisibility(View.GONE)
            } else {
                subsStateLbl.setVisibility(subsStateVisibility)
            }
        }

        // Applied after every refresh, including for unsupported items, so the constraints always
        // follow the current done flag.
        this.applyConstraints(ForwardingFunction(this, showSubsScrollbar, 0))
    }
}
