/*
 * Builds the contents of an options popup for one content item held in data, choosing rows by the
 * item's runtime type. createContent is the entry point. For a TeacherLesson.Knowledge it stacks
 * comments, repeat and saved-answers rows through addItemsWithDefaults. For other types it places
 * a favourite toggle and a download toggle, then any words, phrases and comments rows, chaining
 * them top to bottom with one ConstraintSet. Each create*Layout row helper adds its own view to
 * the container and returns it, or null when no row applies, so createContent only positions what
 * comes back.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Book
import app.evsator.CommentParentType
import app.evsator.Exercise3
import app.evsator.LessonCatalog as ExerciseCatalog
import app.evsator.GrammarContentSource
import app.evsator.MainCatalog
import app.evsator.Podcast
import app.evsator.PodcastFeed
import app.evsator.TeacherKnowledgeLocalProgress
import app.evsator.TranslateExercise
import app.evsator.VideoPuzzleCatalog
import app.evsator.VideopuzzleDetail
import app.EvsaTor.TeacherLesson
import app.fragments.comments.CommentsListFragment
import app.fragments.courses.teacher.answers.TeacherHistoryAnswersFragment
import app.fragments.lists.PhrasesListFragment
import app.fragments.lists.WordsListFragment
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.AppUtils.decodeFromJson
import app.buttons.DownloadButton
import app.buttons.FavoriteItem
import com.puzzleenglish.main.R
import utils.addFragment
import localization.localize
import kotlinx.serialization.builtins.ListSerializer
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii
import views.addItemsWithDefaults
import constraints.constrainHorizontally
import constraints.constrainStartMargin
import widgets.createLabel

/**
 * Tablets get the TRIANGLE popup type and phones get the BOTTOM type. data and view go unchanged
 * to BasePopup, and the runtime type of data decides every row built below.
 */
class OptionsPopup(data: Any, view: View?) : BasePopup(if (AppConstants.IS_TABLET) BasePopup.PopupType.TRIANGLE else BasePopup.PopupType.BOTTOM, data, view) {

    /**
     * Run by the repeat row of the Knowledge layout before the popup closes; when it is null,
     * tapping the row only closes the popup.
     */
    var teacherLessonRepeatCallback: (() -> Unit)? = null
    /**
     * Run by every row that opens a words, phrases, comments or answers fragment, just before that
     * fragment is added and the popup closes.
     */
    var outerFragmentOpenedCallback: (() -> Unit)? = null

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // Tablet popups round all four corners, while phone popups open from the bottom and round
        // only the top ones; the radius is 2 × textScale in both cases.
        if (AppConstants.IS_TABLET) {
            container.setCornerRadiusAndColor(2 * AppTypography.textScale, Color.WHITE)
        } else {
            container.setTopCornerRadii(2 * AppTypography.textScale, Color.WHITE)
        }

        // Knowledge lessons get their own list with no favourite or download controls; every other
        // type falls to the else branch.
        if (data is TeacherLesson.Knowledge) {
            // user: Отзывы, Повторить, Ваши ответы
            val content = arrayListOf<LineContainerLayout?>()

            // createCommentsLayout has already added its row to container or returned null;
            // content only records the rows in display order for addItemsWithDefaults.
            val feedback = createCommentsLayout(container)
            content.add(feedback)

            val repeat = createLayout(localize("teacher_lesson_repeat_2")) {
                teacherLessonRepeatCallback?.invoke()
            }
            // createLayout does not attach the row it builds, unlike the create*Layout helpers, so
            // the repeat row is added here explicitly.
            container.addView(repeat)
            content.add(repeat)

            // This is null when no saved answers exist for this lesson, and filterNotNull then
            // drops it.
            content.add(createUserAnswersLayout(container))

            // Stacks the non-null rows vertically with 17 scaled px above the first and below the
            // last, and no gap between rows.
            content.filterNotNull().addItemsWithDefaults(
                container,
                topMargin = AppTypography.scaled(17),
                bottomMargin = AppTypography.scaled(17),
                spacing = 0
            )
        } else {
            // general: add to favorite, fragments, download
            val favoriteButton = createLikeLayout(container)
            // Created after the favourite row because it is constrained below it. data must be one
            // of the five types handled in createDownloadLayout, since that method ends with
            // button!!.
            val downloadItem = createDownloadLayout(container)

            val content = arrayListOf<LineContainerLayout?>()
            content.add(createWordsLayout(container))
            content.add(createPhrasesLayout(container))
            content.add(createCommentsLayout(container))
            // Each helper may return null for unsupported types or empty data, so nulls are
            // removed before the chaining loop relies on first() and last().
            content.removeAll { it == null }

            // Cloning copies the constraints the helpers have already set, such as start margins
            // and horizontal constraints, so applyTo keeps them while adding the vertical chain.
            val constraints = ConstraintSet()
            constraints.clone(container)
            // In ConstraintSet, side 3 is TOP and side 4 is BOTTOM, so the download row's top sits
            // 8 scaled px below the favourite row's bottom.
            constraints.connect(downloadItem.id, 3, favoriteButton.id, 4, AppTypography.scaled(8))
            var previousId: Int? = null
            for (fragment in content) {
                if (fragment == null) continue
                // The first row hangs from the download row with columnSpacing, and each later
                // row's top attaches to the previous row's bottom with no margin. previousId is
                // set at the end of every pass, so it is non-null whenever the else branch runs.
                if (fragment == content.first()) constraints.connect(fragment.id, 3, downloadItem.id, 4, AppTypography.columnSpacing)
                else constraints.connect(fragment.id, 3, previousId!!, 4)
                // Only the last row is pinned to the parent's bottom (id 0) with 17 scaled px. A
                // single row gets both the top link and the bottom link, and with no rows nothing
                // is pinned below the download row.
                if (fragment == content.last()) constraints.connect(fragment.id, 4, 0, 4, AppTypography.scaled(17))
                previousId = fragment.id
            }
            constraints.applyTo(container)
        }
    }

    /**
     * Adds a favourite toggle and its label, keeps the label text in step with the favourite
     * state, and returns the toggle so the download row can be placed under it; data!! throws if
     * data is null.
     */
    private fun createLikeLayout(container: LineContainerLayout): FavoriteItem {
        val favoriteButton = FavoriteItem(data!!)
        container.addView(favoriteButton)

        val favoriteText = createLabel(textSize = 17f)
        favoriteText.setTextColor(Color.parseColor("#111111"))
        // Tapping the label forwards the click to the toggle, so both views share one click
        // handler.
        favoriteText.setOnClickListener { favoriteButton.callOnClick() }
        container.addView(favoriteText)

        // Asks the catalogue that matches the type of data whether the item is favourited. Types
        // without a catalogue count as not favourited, which gives the "add_to_favorite" text.
        val updateState = {
            val isFavorite = when (data) {
                is VideopuzzleDetail -> VideoPuzzleCatalog.isFavorited((data as VideopuzzleDetail).id, (data as VideopuzzleDetail))
                is Exercise3 -> ExerciseCatalog.isFavorited((data as Exercise3).id, (data as Exercise3))
                is Podcast -> PodcastFeed.isFavorited((data as Podcast).id, (data as Podcast))
                is Book -> MainCatalog.instance.isFavorited((data as Book).id, (data as Book))
                is TranslateExercise -> GrammarContentSource.isFavorited((data as TranslateExercise).id, (data as TranslateExercise))
                else -> false
            }
            val addToFavoriteText = if (isFavorite) "added_to_favorite" else "add_to_favorite"
            favoriteText.text = localize(addToFavoriteText)
        }

        // The label text is refreshed whenever the toggle reports a state change, and once right
        // away so it is correct before the first tap.
        favoriteButton.stateCallback = { updateState() }
        updateState()

        container.constrainStartMargin(favoriteButton, AppTypography.columnSpacing)

        val constraints = ConstraintSet()
        constraints.clone(container)
        // The toggle's top is tied to the parent's top, 17 scaled px down on tablets and 24 on
        // phones.
        constraints.connect(favoriteButton.id, 3, 0, 3, if (AppConstants.IS_TABLET) AppTypography.scaled(17) else AppTypography.scaled(24))
        // Side 6 is START and side 7 is END, so the label starts columnSpacing after the toggle's
        // end.
        constraints.connect(favoriteText.id, 6, favoriteButton.id, 7, AppTypography.columnSpacing)
        // Centres the label vertically between the toggle's top and bottom with a bias of 0.5.
        constraints.center(favoriteText.id, favoriteButton.id, 3, 0, favoriteButton.id, 4, 0, 0.5f)
        constraints.applyTo(container)

        return favoriteButton
    }

    /**
     * Создать кнопку – строку для небольшого диалога (с отступами и текстом)
     */
    private fun createLayout(title: String, onClickResource: () -> Unit): LineContainerLayout {
        // Every row is 44 scaled px high.
        val container = LineContainerLayout(height = AppTypography.scaled(44))
        container.setOnClickListener {
            // The action runs before closePopup, so the owner's callbacks fire while the popup is
            // still open.
            onClickResource.invoke()
            closePopup()
        }

        // заголовок
        val text = createLabel(title, textSize = 17f)
        text.setTextColor(Color.parseColor("#111111"))
        container.addView(text)

        // иконка стрелки
        val icon = CachedImageView(R.drawable.ic_arrow_right)
        icon.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(icon)

        // размещение элементов
        val constraints = ConstraintSet()
        constraints.clone(container)
        // The title starts 20 scaled px from the parent's start and the arrow ends columnSpacing
        // from the parent's end; both are centred vertically.
        constraints.connect(text.id, 6, 0, 6, AppTypography.scaled(20))
        constraints.centerVertically(text.id, 0)
        constraints.connect(icon.id, 7, 0, 7, AppTypography.columnSpacing)
        constraints.centerVertically(icon.id, 0)
        constraints.applyTo(container)

        return container
    }

    /**
     * Builds the "words_and_expressions" row with a count in parentheses; for example, 3 items
     * give "<localized text> (3)". A non-null row is added to container, and the method returns
     * either the row or null.
     */
    private fun createWordsLayout(container: LineContainerLayout): LineContainerLayout? {
        val fragment: LineContainerLayout? = when (data) {
            is VideopuzzleDetail -> {
                val item = data as VideopuzzleDetail
                // getSentences() is called again when the row is tapped instead of reusing the
                // list read for the title.
                createLayout(localize("words_and_expressions") + " (${item.getSentences().size})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(WordsListFragment(item.getSentences()), true)
                }
            }
            is Exercise3 -> {
                val item = data as Exercise3
                val subtitles = item.subtitles
                val title = localize("words_and_expressions") + " (${subtitles.size})"
                // Only Exercise3 hides the row when its list is empty; the other types show it
                // even with a count of 0.
                if (subtitles.isNotEmpty()) {
                    createLayout(title) {
                        outerFragmentOpenedCallback?.invoke()
                        AppActions.activity?.supportFragmentManager?.addFragment(WordsListFragment(subtitles), true)
                    }
                } else null
            }
            is Podcast -> {
                val item = data as Podcast
                // linkedPhrases() is read once here, so the count shown and the list passed to the
                // fragment come from the same list.
                val words = item.linkedPhrases()
                createLayout(localize("words_and_expressions") + " (${words.size})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(WordsListFragment(words), true)
                }
            }
            is TranslateExercise -> {
                val item = data as TranslateExercise
                createLayout(localize("words_and_expressions") + " (${item.getExercisePhrases().size})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(WordsListFragment(item.getExercisePhrases()), true)
                }
            }
            else -> null
        }
        if (fragment != null) {
            container.addView(fragment)
        }
        // Spans the row across the container with zero margin.
        container.constrainHorizontally(fragment, 0)
        return fragment
    }

    /**
     * Builds the "phrases" row; Podcast and Book get none. As with words, Exercise3 shows this row
     * only when phrases is non-empty.
     */
    private fun createPhrasesLayout(container: LineContainerLayout): LineContainerLayout? {
        val fragment: LineContainerLayout? = when (data) {
            is VideopuzzleDetail -> {
                val item = (data as VideopuzzleDetail)
                createLayout(localize("phrases") + " (${item.getPhrases().size})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(PhrasesListFragment(item), true)
                }
            }
            is Exercise3 -> {
                val item = data as Exercise3
                val title = localize("phrases") + " (${item.phrases.size})"
                if (item.phrases.isNotEmpty()) {
                    createLayout(title) {
                        outerFragmentOpenedCallback?.invoke()
                        AppActions.activity?.supportFragmentManager?.addFragment(PhrasesListFragment(item), true)
                    }
                } else null
            }
            is TranslateExercise -> {
                val item = data as TranslateExercise
                createLayout(localize("phrases") + " (${item.getPhrases().size})") {
                    outerFragmentOpenedCallback?.invoke()
                    // TranslateExercise is passed wrapped as Pair(false, item), while the other
                    // types pass the item itself.
                    AppActions.activity?.supportFragmentManager?.addFragment(PhrasesListFragment(Pair(false, item)), true)
                }
            }
            else -> null
        }
        if (fragment != null) {
            container.addView(fragment)
        }
        container.constrainHorizontally(fragment, 0)
        return fragment
    }

    /**
     * Builds the "comments" row for the five content types and for Knowledge lessons. The number
     * in parentheses comes from a different field per type: level2, position, version,
     * currentPage, totalCount or attempts.
     */
    private fun createCommentsLayout(container: LineContainerLayout): LineContainerLayout? {
        val fragment: LineContainerLayout? = when (data) {
            is VideopuzzleDetail -> {
                val item = (data as VideopuzzleDetail)
                createLayout(localize("comments") + " (${item.level2})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(
                        CommentsListFragment(item.id, item, CommentParentType.POST), true
                    )
                }
            }
            is Exercise3 -> {
                val item = (data as Exercise3)
                createLayout(localize("comments") + " (${item.position})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(
                        CommentsListFragment(item.id, item, CommentParentType.POST), true
                    )
                }
            }
            is Podcast -> {
                val item = (data as Podcast)
                createLayout(localize("comments") + " (${item.version})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(
                        CommentsListFragment(item.id, item, CommentParentType.POST), true
                    )
                }
            }
            is Book -> {
                val item = (data as Book)
                createLayout(localize("comments") + " (${item.currentPage})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(
                        CommentsListFragment(item.id, item, CommentParentType.POST), true
                    )
                }
            }
            is TranslateExercise -> {
                val item = (data as TranslateExercise)
                createLayout(localize("comments") + " (${item.totalCount})") {
                    outerFragmentOpenedCallback?.invoke()
                    AppActions.activity?.supportFragmentManager?.addFragment(
                        CommentsListFragment(item.id, item, CommentParentType.POST), true
                    )
                }
            }
            is TeacherLesson.Knowledge -> {
                val item = (data as TeacherLesson.Knowledge)
                createLayout(localize("comments") + " (${item.attempts})") {
                    outerFragmentOpenedCallback?.invoke()
                    // Knowledge lessons pass their id as a string with CommentParentType.TEACHER,
                    // while every other type passes its id unchanged with CommentParentType.POST.
                    AppActions.activity?.supportFragmentManager?.addFragment(
                        CommentsListFragment(item.id.toString(), item, CommentParentType.TEACHER), true
                    )
                }

            }
            else -> null
        }
        if (fragment != null) {
            container.addView(fragment)
        }
        container.constrainHorizontally(fragment, 0)
        return fragment
    }

    /**
     * Offers a row that opens the saved answers history, but only for Knowledge lessons with at
     * least one saved answer.
     */
    private fun createUserAnswersLayout(container: LineContainerLayout): LineContainerLayout? {
        val fragment: LineContainerLayout? = when (data) {
            is TeacherLesson.Knowledge -> {
                val item = (data as TeacherLesson.Knowledge)

                // считаем количество сохранённых ответов по уроку item
                val testsList = decodeFromJson(
                    CacheManager.getFileContent("", ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS),
                    ListSerializer(TeacherKnowledgeLocalProgress.serializer())
                ) ?: emptyList()
                // The cached teacher-knowledge progress is decoded as a list, and a null decode
                // result becomes an empty list. Only the first entry whose knowledgeId equals this
                // lesson's id is counted.
                val answers = testsList.firstOrNull { it.knowledgeId == item.id }
                // A missing entry or a null answers list both give 0, so no row is built.
                val answersCount = answers?.answers?.size ?: 0
                if (answersCount > 0) {
                    createLayout(localize("test_show_result")) {
                        outerFragmentOpenedCallback?.invoke()
                        AppActions.activity?.supportFragmentManager?.addFragment(
                            TeacherHistoryAnswersFragment.newInstance(item), true
                        )
                    }
                } else null
            }
            else -> null
        }
        if (fragment != null) {
            container.addView(fragment)
        }
        container.constrainHorizontally(fragment, 0)
        return fragment
    }

    /**
     * Adds a download toggle with its label for the five downloadable types and returns the
     * toggle. Any other type leaves button null, and the final !! then throws.
     */
    private fun createDownloadLayout(container: LineContainerLayout): DownloadButton {
        val button = when (data) {
            is VideopuzzleDetail -> DownloadButton(data as VideopuzzleDetail)
            is Exercise3 -> DownloadButton(data as Exercise3)
            is Podcast -> DownloadButton(data as Podcast)
            is Book -> DownloadButton(data as Book)
            is TranslateExercise -> DownloadButton(data as TranslateExercise)
            else -> null
        }
        if (button != null) {
            container.addView(button)

            // текст "загрузить", "загружено"
            val text = createLabel(textSize = 17f)
            text.setTextColor(Color.parseColor("#111111"))
            // Tapping the label forwards the click to the button's click handler.
            text.setOnClickListener { button.callOnClick() }
            container.addView(text)

            // Only a downloadProgress of -1 shows "download_lesson"; any other value, such as 0 or
            // 100, shows "downloaded_lesson".
            val updateState = {
                val title = if (button.downloadProgress == -1) "download_lesson" else "downloaded_lesson"
                text.text = localize(title)
            }
            // The label text is refreshed on each state change the button reports, and once right
            // away for the initial text.
            button.stateCallback = { updateState() }
            updateState()

            // Only the button's start margin is set here; createContent sets its top later, below
            // the favourite row.
            container.constrainStartMargin(button, AppTypography.columnSpacing)

            val constraints = ConstraintSet()
            constraints.clone(container)
            // The label begins columnSpacing after the button's end and is centred vertically on
            // the button with a bias of 0.5.
            constraints.connect(text.id, 6, button.id, 7, AppTypography.columnSpacing)
            constraints.center(text.id, button.id, 3, 0, button.id, 4, 0, 0.5f)
            constraints.applyTo(container)
        }

        return button!!
    }

    // region Options
    override val popupWidth get() = AppTypography.scaled(375)
    // endregion
}
