/*
 * Builds the words home screen: once the dictionary summary is downloaded, it stacks four cards in
 * a scrollable column. The cards are the dictionary entry with its word count, the training card
 * with repeat and new-word actions, the two buttons leading to danetka and the exam, and a
 * statistics card. Data flows from DictionaryApiManager into generalDictionaryData, and every card
 * builder reads its counts from that field, falling back to 0 when it is null. Three builders keep
 * a rebuild lambda in a field so an orientation change redraws their contents in place. Returning
 * to the fragment drops all views and those lambdas, then downloads again.
 */
package app.fragments

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryApiManager
import app.fragments.danetka.DanetkaStartFragment
import app.fragments.words.DictionaryViewPagerFragment
import app.fragments.words.collections.CollectionsListFragment
import app.fragments.words.stats.StatsViewPagerFragment
import app.fragments.words.training.TrainingWordsWorkFragment
import app.layouts.ColorButton
import app.layouts.ConstraintLayoutView
import app.layouts.DottedLineView
import app.layouts.FilterTabsView
import app.layouts.ImageIcon
import app.layouts.PercentGuideline
import app.layouts.ScrollLayout
import app.layouts.TextLabel
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.WordTrainingSettingsPopup
import com.puzzleenglish.main.R
import helpers.gridLayout
import views.addItemsWithDefaults
import app.ui.util.AbstractDecoder.Companion.showAlertDialog as showAlert
import app.evsator.CollectionType
import models.GeneralDictionaryData
import models.TrainingType as TrainingWordsType
import app.callbacks2.FontWeight as TextWeight
import app.callbacks2.addElevation as addShadow
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.defaultMargin
import app.callbacks2.dpToPx
import app.callbacks2.isLandscape
import app.callbacks2.AppTypography.sideMargin
import localization.localized
import utils.showFragment

/**
 * Drives its life cycle through the BaseFragment hooks initUI, fragmentActiveAgain and
 * fragmentOrientationChanged, and uses the base's layout, loader and no-connection helpers to host
 * and swap its content.
 */
class WordsStartFragment: BaseFragment() {

    /**
     * Resolved once when the fragment instance is created, through the localization helper.
     */
    override val title = "words".localized()
    override val topBannerPossible = true
    /**
     * Shared by the root layout, the scroll view and the content column so no gap between them
     * shows a different color.
     */
    private val backgroundColor = Color.WHITE

    /**
     * Null until the first successful download; each card builder reads it at build time, so the
     * counts shown only change when a card is rebuilt.
     */
    private var generalDictionaryData: GeneralDictionaryData? = null

    /**
     * Set by createTrainingsLayout and run on orientation change; it captures the card built in
     * that call, so it must be cleared whenever those views are discarded.
     */
    private var updateTrainingLayoutConstraints: (() -> Unit)? = null
    /**
     * Same role for the statistics card built by createStatsLayout.
     */
    private var updateStatsLayoutConstraints: (() -> Unit)? = null
    /**
     * Same role for the danetka and exam block built by createDanetkaAndExamLayout.
     */
    private var updateDanetkaAndExamLayoutConstraints: (() -> Unit)? = null

    //тренировки
    private fun createTrainingsLayout(parent: ConstraintLayoutView): ConstraintLayoutView {
        // Horizontal inset of the card from the column edges: 80dp on tablets, 16dp otherwise; the
        // dictionary and danetka blocks use the same rule, so those three line up.
        val margin = if (tablet) 80.dpToPx() else 16.dpToPx()

        val containerView = ConstraintLayoutView()
        // Together with the rounded background, this clips children such as the 800dp-wide image
        // to the card's rounded outline.
        containerView.clipToOutline = true
        containerView.setCornerRadiusAndColor(12.dpToPx(), Color.parseColor("#F3F7FC"))
        containerView.addShadow()
        parent.addView(containerView)

        val tabletMaskView = ImageIcon(R.drawable.img_words_tablet_mask, true).apply {
            // A z of 100 draws the mask above siblings with lower z, including the shadowed card
            // it overlaps.
            z = 100f
        }
        // The mask is a sibling of the card inside the parent column, not a child, so it can stick
        // out past the card's edge and survives the card's removeAllViews.
        parent.addView(tabletMaskView)

        //размещаем контейнер и маску для планшета
        val constraints = ConstraintSet()
        // clone copies the constraints of every child already in parent, so the cards added
        // earlier keep their placement when applyTo runs; ConstraintSet.clone requires each child
        // to have an id.
        constraints.clone(parent)
        constraints.connect(containerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
        constraints.connect(containerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
        // Only horizontal placement is set here; the vertical position comes later from
        // addItemsWithDefaults in downloadCompleted.
        constraints.constrainWidth(containerView.id, ConstraintSet.MATCH_CONSTRAINT)

        // The mask's end is tied to the card's end with a negative default margin and its bottom
        // to the card's bottom, so its position follows the card.
        constraints.connect(tabletMaskView.id, ConstraintSet.END, containerView.id, ConstraintSet.END, -defaultMargin())
        constraints.connect(tabletMaskView.id, ConstraintSet.BOTTOM, containerView.id, ConstraintSet.BOTTOM)

        constraints.applyTo(parent)

        //настраиваем внутри контейнера
        val fillLayoutAction: () -> Unit = Action@{
            // Clearing first lets this lambda run again on rotation without stacking a second set
            // of views in the card.
            containerView.removeAllViews()

            val layoutParams = containerView.layoutParams
            // On a rotated tablet the card has a fixed 132dp height so the
            // side-by-side layout inside it lines up with the mask.
            layoutParams.height = if (tablet && isLandscape) 132.dpToPx() else ViewGroup.LayoutParams.WRAP_CONTENT
            // Reassigning the params object makes the view pick up the changed height on the next
            // layout pass.
            containerView.layoutParams = layoutParams

            //справа изображение
            val imageView = ImageIcon(R.drawable.img_word_mask).apply {
                this.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            containerView.addView(imageView)

            //заголовок
            val titleView = TextLabel("words_training_settings_title".localized(), TextWeight.MEDIUM).apply {
                this.textSize = if (tablet) 24f else 20f
                this.setTextColor(Color.parseColor("#111111"))
            }
            containerView.addView(titleView)

            //кнопка настроек
            val settingsIconView = ImageIcon(R.drawable.ic_settings, true).apply {
                this.setColorFilter(Color.parseColor("#3E59B9"))
                this.setOnClickListener {
                    // A fresh popup is created on every tap, through the shared PopupManager
                    // instance.
                    PopupManager_getInstance().showPopup(WordTrainingSettingsPopup())
                }
            }
            containerView.addView(settingsIconView)

            //повторить
            val wordsToRepeat = generalDictionaryData?.wordsToRepeat ?: 0
            val repeatButtonText = "words_training_repeat".localized() + if (wordsToRepeat > 0) {" (${wordsToRepeat})"} else {""}
            val repeatButton = ColorButton().apply {
                this.setLabel(repeatButtonText, TextWeight.REGULAR, 20f)
                if (wordsToRepeat > 0) {
                    this.setTextColor(Color.WHITE)
                    this.setColor(Color.parseColor("#3CBB5F"))
                    this.setOnClickListener {
                        // The true flag is passed on to showFragment along with the training
                        // fragment in READY mode.
                        requireActivity().supportFragmentManager.showFragment(TrainingWordsWorkFragment(TrainingWordsType.READY), true)
                    }
                } else {
                    this.setTextColor(Color.parseColor("#B2B2B2"))
                    this.setColor(Color.parseColor("#EBEBEB"))
                    // Only the active case gets a click listener, so the disabled button has no
                    // action attached anyway.
                    this.isEnabled = false
                }
            }
            containerView.addView(repeatButton)

            //новые слова
            val wordsToLearn = generalDictionaryData?.newWordsCount ?: 0
            val newWordsButton = TextLabel(
                "words_training_new".localized() + if (wordsToLearn > 0) { " (${wordsToLearn})"} else { "" }
            ).apply {
                this.textSize = 18f
                this.textAlignment = View.TEXT_ALIGNMENT_CENTER
                this.setTextColor(Color.parseColor("#3E59B9"))
                this.setOnClickListener {
                    // wordsToLearn is captured when the card is built, so this check uses the
                    // count from the last download, not a live value.
                    if (wordsToLearn > 0) {
                        requireActivity().supportFragmentManager.showFragment(TrainingWordsWorkFragment(TrainingWordsType.NEW), true)
                    } else {
                        //новых слов нет - показываем предупреждение
                        showAlert("", "training_alert4".localized(), this@WordsStartFragment::class.simpleName) {}
                    }
                }
            }
            containerView.addView(newWordsButton)

            // The wide layout is used only on a tablet in landscape; every other case falls
            // through to the stacked layout below.
            if (tablet && isLandscape) {
                // Visibility is reset on every rebuild because the mask outlives the card's
                // children across rotations.
                tabletMaskView.visibility = View.VISIBLE

                //опция "Настройки"
                val settingsButton = TextLabel("settings".localized()).apply {
                    this.textSize = 18f
                    this.setTextColor(Color.parseColor("#3E59B9"))
                    // Delegates to the icon's own listener so the label and the icon always open
                    // the same settings popup.
                    this.setOnClickListener { settingsIconView.callOnClick() }
                }
                containerView.addView(settingsButton)

                // Inside this branch isLandscape is already true, so the value comes out as 316dp;
                // it is used as the repeat button's width, not as a height.
                val height = if (isLandscape) 316.dpToPx() else 240.dpToPx()

                //размещаем объекты внутри контейнера
                val constraints = ConstraintSet()
                constraints.clone(containerView)

                // A fixed 800dp width anchored at the card's end; the parts wider than the card
                // are cut off by clipToOutline.
                constraints.constrainWidth(imageView.id, 800.dpToPx())
                constraints.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                constraints.connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 30.dpToPx())
                constraints.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 28.dpToPx())

                constraints.connect(settingsButton.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 12.dpToPx())
                constraints.connect(settingsButton.id, ConstraintSet.START, titleView.id, ConstraintSet.START)

                constraints.connect(settingsIconView.id, ConstraintSet.START, settingsButton.id, ConstraintSet.END, 8.dpToPx())
                // Bias 0.5 between the label's top and bottom centres the gear icon vertically on
                // the Settings label, just to its right.
                constraints.center(settingsIconView.id, settingsButton.id, ConstraintSet.TOP, 0, settingsButton.id, ConstraintSet.BOTTOM, 0, 0.5f)

                // The button column sits 108dp in from the card's end, which keeps it clear of the
                // overlapping mask at the bottom-right corner.
                constraints.connect(repeatButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 108.dpToPx())
                constraints.connect(repeatButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 20.dpToPx())
                constraints.constrainWidth(repeatButton.id, height)
                constraints.constrainHeight(repeatButton.id, 48.dpToPx())

                // Tying both sides to the repeat button makes the new-words label exactly as wide
                // as that button, with its text centred under it.
                constraints.connect(newWordsButton.id, ConstraintSet.START, repeatButton.id, ConstraintSet.START)
                constraints.connect(newWordsButton.id, ConstraintSet.END, repeatButton.id, ConstraintSet.END)
                constraints.connect(newWordsButton.id, ConstraintSet.TOP, repeatButton.id, ConstraintSet.BOTTOM, 20.dpToPx())
                constraints.constrainWidth(newWordsButton.id, ConstraintSet.MATCH_CONSTRAINT)
                constraints.constrainHeight(newWordsButton.id, ConstraintSet.WRAP_CONTENT)

                constraints.applyTo(containerView)
                // Leaves the lambda here so the stacked constraints below are never applied on top
                // of the wide layout.
                return@Action
            }

            //если обычный режим, то маска на дизайне не показывается
            tabletMaskView.visibility = View.INVISIBLE

            //размещаем объекты внутри контейнера
            val innerConstraints = ConstraintSet()
            innerConstraints.clone(containerView)

            innerConstraints.connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 18.dpToPx())
            // Portrait layout: the title sits top-left, the gear icon is centred on the title's
            // height at the right, and the full-width buttons stack beneath.
            innerConstraints.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, defaultMargin())

            innerConstraints.connect(settingsIconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 18.dpToPx())
            innerConstraints.center(settingsIconView.id, titleView.id, ConstraintSet.TOP, 0, titleView.id, ConstraintSet.BOTTOM, 0, 0.5f)

            innerConstraints.connect(repeatButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 18.dpToPx())
            innerConstraints.connect(repeatButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 18.dpToPx())
            innerConstraints.connect(repeatButton.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 18.dpToPx())
            // MATCH_CONSTRAINT stretches the button between the two 18dp side margins instead of
            // sizing it to its label.
            innerConstraints.constrainWidth(repeatButton.id, ConstraintSet.MATCH_CONSTRAINT)
            innerConstraints.constrainHeight(repeatButton.id, 48.dpToPx())

            innerConstraints.connect(newWordsButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            innerConstraints.connect(newWordsButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // The gap between the two buttons is 20dp on tablets and 18dp on phones.
            innerConstraints.connect(newWordsButton.id, ConstraintSet.TOP, repeatButton.id, ConstraintSet.BOTTOM, if (tablet) 20.dpToPx() else 18.dpToPx())
            innerConstraints.constrainWidth(newWordsButton.id, ConstraintSet.MATCH_CONSTRAINT)
            innerConstraints.constrainHeight(newWordsButton.id, ConstraintSet.WRAP_CONTENT)
            innerConstraints.applyTo(containerView)
        }
        // Stored as a wrapper so fragmentOrientationChanged can rebuild this card later; the
        // direct call below does the first build.
        updateTrainingLayoutConstraints = { fillLayoutAction.invoke()}
        fillLayoutAction.invoke()

        return containerView
    }

    //Раздел "Мой словарь"
    private fun createMyDictionaryLayout(parent: ConstraintLayoutView): ConstraintLayoutView {
        val margin = if (tablet) 80.dpToPx() else 16.dpToPx()

        // The whole card is the tap target; its inner views have no listeners of their own.
        val buttonView = ConstraintLayoutView(height = if (tablet) 72.dpToPx() else 62.dpToPx()).apply {
            this.setCornerRadiusAndColor(12.dpToPx(), Color.WHITE)
            this.addShadow()
            this.setOnClickListener {
                requireActivity().supportFragmentManager.showFragment(DictionaryViewPagerFragment(), true)
            }
        }
        parent.addView(buttonView)

        val textView = TextLabel("my_dictionary".localized(), TextWeight.MEDIUM).apply {
            this.textSize = if (tablet) 24f else 20f
            this.setTextColor(Color.parseColor("#111111"))
        }
        buttonView.addView(textView)

        //количество слов
        val wordsCount = generalDictionaryData?.wordsCount ?: 0
        val wordsCountView = TextLabel(wordsCount.toString()).apply {
            this.setPaddingRelative(10.dpToPx(), 3.dpToPx(), 10.dpToPx(), 3.dpToPx())
            this.setTextColor(Color.parseColor("#878787"))
            this.setCornerRadiusAndColor(12.dpToPx(), Color.parseColor("#F3F7FC"))
            this.textSize = if (tablet) 18f else 14f
            this.visibility = if (wordsCount > 0) {View.VISIBLE} else { View.INVISIBLE}
        }
        buttonView.addView(wordsCountView)

        val iconView = ImageIcon(R.drawable.ic_arrow_catalog_right, true).apply {
            this.setColorFilter(Color.parseColor("#3E59B9"))
        }
        buttonView.addView(iconView)

        // The history label is added and placed first; the inner ConstraintSet below clones the
        // card again, so these constraints carry over.
        if (tablet) {
            val historyTextView = TextLabel("words_show_history".localized()).apply {
                this.setTextColor(Color.parseColor("#3E59B9"))
                this.textSize = 18f
            }
            buttonView.addView(historyTextView)

            val constraints = ConstraintSet()
            constraints.clone(buttonView)

            // Sits directly left of the arrow icon, whose own position is only set further down.
            constraints.connect(historyTextView.id, ConstraintSet.END, iconView.id, ConstraintSet.START)
            constraints.centerVertically(historyTextView.id, ConstraintSet.PARENT_ID)

            constraints.applyTo(buttonView)
        }

        // The card is placed horizontally in the column here; its vertical place comes from
        // addItemsWithDefaults in downloadCompleted.
        val parentConstraints = ConstraintSet()
        parentConstraints.clone(parent)

        parentConstraints.connect(buttonView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
        parentConstraints.connect(buttonView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
        parentConstraints.constrainWidth(buttonView.id, ConstraintSet.MATCH_CONSTRAINT)

        parentConstraints.applyTo(parent)

        //размещаем объекты внутри контейнера
        val constraints = ConstraintSet()
        // This second clone must follow the tablet applyTo, or the history label's constraints
        // would be lost when this set is applied.
        constraints.clone(buttonView)

        constraints.connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin())
        constraints.centerVertically(textView.id, ConstraintSet.PARENT_ID)

        constraints.connect(wordsCountView.id, ConstraintSet.START, textView.id, ConstraintSet.END, 12.dpToPx())
        constraints.centerVertically(wordsCountView.id, ConstraintSet.PARENT_ID)

        // The arrow sits 30dp in from the end on tablets and 18dp on phones.
        constraints.connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, if (tablet) 30.dpToPx() else 18.dpToPx())
        constraints.centerVertically(iconView.id, ConstraintSet.PARENT_ID)

        constraints.applyTo(buttonView)

        return buttonView
    }

    //Мини-статистика
    private fun createStatsLayout(parent: ConstraintLayoutView): ConstraintLayoutView {
        // Unlike the other cards, this one uses sideMargin() for its inset and has no shadow;
        // tapping anywhere on it opens the statistics pager.
        val containerView = ConstraintLayoutView(height = ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            this.clipToOutline = true
            this.setCornerRadiusAndColor(12.dpToPx(), Color.parseColor("#F3F7FC"))
            this.setOnClickListener {
                requireActivity().supportFragmentManager.showFragment(StatsViewPagerFragment(), true)
            }
        }
        parent.addView(containerView)

        val constraints = ConstraintSet()
        constraints.clone(parent)

        constraints.connect(containerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, sideMargin())
        constraints.connect(containerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, sideMargin())
        constraints.constrainWidth(containerView.id, ConstraintSet.MATCH_CONSTRAINT)

        constraints.applyTo(parent)

        // Each run clears the card and builds the title, arrow and rows again from
        // generalDictionaryData, choosing the layout for the current orientation.
        val fillLayoutAction: () -> Unit = {
            containerView.removeAllViews()

            val titleView = TextLabel("words_progress_title".localized(), TextWeight.MEDIUM).apply {
                textSize = if (tablet) 24f else 20f
                setTextColor(Color.parseColor("#111111"))
            }
            containerView.addView(titleView)

            val iconView = ImageIcon(R.drawable.ic_arrow_catalog_right, true).apply {
                setColorFilter(Color.parseColor("#3E59B9"))
            }
            containerView.addView(iconView)

            //строка статистики: название, пунктир и значение
            fun addItem(itemTitle: String, value: Int): ConstraintLayoutView {
                // The row's background matches the card's fill.
                val itemView = ConstraintLayoutView(height = ConstraintLayout.LayoutParams.WRAP_CONTENT)
                itemView.setBackgroundColor(Color.parseColor("#F3F7FC"))
                containerView.addView(itemView)

                val itemTitleView = TextLabel(itemTitle).apply {
                    textSize = if (tablet) 20f else 18f
                    setTextColor(Color.parseColor("#111111"))
                }
                itemView.addView(itemTitleView)

                val valueView = TextLabel(value.toString(), TextWeight.MEDIUM).apply {
                    textSize = 20f
                    setTextColor(Color.parseColor("#3E59B9"))
                }
                itemView.addView(valueView)

                val dottedLineView = DottedLineView()
                // The static helper applies the dashed background to the new line view before it
                // is added to the row.
                DottedLineView.applyDashedBackground(dottedLineView)
                itemView.addView(dottedLineView)

                val itemConstraints = ConstraintSet()
                itemConstraints.clone(itemView)

                itemConstraints.connect(itemTitleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                itemConstraints.centerVertically(itemTitleView.id, ConstraintSet.PARENT_ID)
                itemConstraints.constrainWidth(itemTitleView.id, ConstraintSet.WRAP_CONTENT)
                itemConstraints.constrainHeight(itemTitleView.id, ConstraintSet.WRAP_CONTENT)

                itemConstraints.connect(valueView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                itemConstraints.centerVertically(valueView.id, ConstraintSet.PARENT_ID)
                itemConstraints.constrainWidth(valueView.id, ConstraintSet.WRAP_CONTENT)
                itemConstraints.constrainHeight(valueView.id, ConstraintSet.WRAP_CONTENT)

                // The dotted line stretches between the title's end and the value's start with 4dp
                // gaps, so longer titles or values simply shorten it.
                itemConstraints.connect(dottedLineView.id, ConstraintSet.START, itemTitleView.id, ConstraintSet.END, 4.dpToPx())
                itemConstraints.connect(dottedLineView.id, ConstraintSet.END, valueView.id, ConstraintSet.START, 4.dpToPx())
                // The line's bottom is tied to the title's bottom with a 4dp margin, placing it
                // just above the bottom of the title text.
                itemConstraints.connect(dottedLineView.id, ConstraintSet.BOTTOM, itemTitleView.id, ConstraintSet.BOTTOM, 4.dpToPx())
                itemConstraints.constrainWidth(dottedLineView.id, ConstraintSet.MATCH_CONSTRAINT)

                itemConstraints.applyTo(itemView)

                return itemView
            }

            val statsViews = arrayListOf(
                addItem("words_stats_all_title".localized(), generalDictionaryData?.stats?.all?.total ?: 0),
                addItem("words_stats_on_study_title".localized(), generalDictionaryData?.stats?.onStudy?.total ?: 0),
                addItem("words_stats_studied_title".localized(), generalDictionaryData?.stats?.studied?.total ?: 0),
                addItem("words_stats_new_title".localized(), generalDictionaryData?.stats?.newWords?.total ?: 0)
            )

            if (tablet && isLandscape) {
                // Tablet landscape: a more-info label and an arrow on the title line, filter tabs
                // beneath it, and the rows laid out as a grid below the tabs.
                val moreInfoView = TextLabel("gramotey_more_info".localized()).apply {
                    textSize = 18f
                    setTextColor(Color.parseColor("#3E59B9"))
                }
                containerView.addView(moreInfoView)

                //фильтры: 1 - всего, 2 - за месяц, 3 - за неделю
                val filters = listOf(
                    "total".localized() to 1,
                    "month".localized() to 2,
                    "week".localized() to 3
                )
                val filterView = FilterTabsView(30.dpToPx(), filters, true)
                // Tab 1 is preselected to match the totals already shown in statsViews.
                filterView.activeFilters = listOf(1)
                // A color value of 0 is fully transparent, so the card's fill shows through behind
                // the tabs.
                filterView.setBackgroundColor(0)

                val filterWidth = 168.dpToPx()
                val filterHeight = 40.dpToPx()
                val filterContentLayout = filterView.contentLayout
                // Resizing is skipped when the tab view has no content layout; every filter button
                // then keeps its default size.
                if (filterContentLayout != null) {
                    val filterConstraints = ConstraintSet()
                    filterConstraints.clone(filterContentLayout)
                    for (filterButton in filterView.filterButtons) {
                        filterConstraints.constrainWidth(filterButton.id, filterWidth)
                        filterConstraints.constrainHeight(filterButton.id, filterHeight)
                    }
                    filterConstraints.applyTo(filterContentLayout)
                }
                containerView.addView(filterView)

                val layoutConstraints = ConstraintSet()
                layoutConstraints.clone(containerView)

                layoutConstraints.connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 30.dpToPx())
                layoutConstraints.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 20.dpToPx())

                layoutConstraints.connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 20.dpToPx())
                layoutConstraints.center(iconView.id, titleView.id, ConstraintSet.TOP, 0, titleView.id, ConstraintSet.BOTTOM, 0, 0.5f)

                layoutConstraints.connect(moreInfoView.id, ConstraintSet.END, iconView.id, ConstraintSet.START)
                layoutConstraints.center(moreInfoView.id, titleView.id, ConstraintSet.TOP, 0, titleView.id, ConstraintSet.BOTTOM, 0, 0.5f)

                layoutConstraints.connect(filterView.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
                layoutConstraints.connect(filterView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 12.dpToPx())

                layoutConstraints.applyTo(containerView)

                //раскладываем строки статистики под фильтрами
                fun updateConstraints() {
                    statsViews.gridLayout(containerView, filterView.id, 12.dpToPx(), 76.dpToPx(), 30.dpToPx(), 30.dpToPx())

                    val statsConstraints = ConstraintSet()
                    statsConstraints.clone(containerView)
                    // Tying the last row to the card's bottom with 24dp makes the wrap-content
                    // card grow to hold the grid.
                    statsConstraints.connect(statsViews.last().id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 24.dpToPx())
                    statsConstraints.applyTo(containerView)
                }

                updateConstraints()

                // The listener receives the list of active filter ids and only reads the first
                // one.
                filterView.onChangeFilterListener = {
                    statsViews.forEach { containerView.removeView(it) }
                    statsViews.clear()
                    val newStatsViews = when (it.first()) {
                        1 -> listOf(
                            addItem("words_stats_all_title".localized(), generalDictionaryData?.stats?.all?.total ?: 0),
                            addItem("words_stats_on_study_title".localized(), generalDictionaryData?.stats?.onStudy?.total ?: 0),
                            addItem("words_stats_studied_title".localized(), generalDictionaryData?.stats?.studied?.total ?: 0),
                            addItem("words_stats_new_title".localized(), generalDictionaryData?.stats?.newWords?.total ?: 0)
                        )
                        2 -> listOf(
                            addItem("words_stats_all_title".localized(), generalDictionaryData?.stats?.all?.month ?: 0),
                            addItem("words_stats_on_study_title".localized(), generalDictionaryData?.stats?.onStudy?.month ?: 0),
                            addItem("words_stats_studied_title".localized(), generalDictionaryData?.stats?.studied?.month ?: 0),
                            addItem("words_stats_new_title".localized(), generalDictionaryData?.stats?.newWords?.month ?: 0)
                        )
                        3 -> listOf(
                            addItem("words_stats_all_title".localized(), generalDictionaryData?.stats?.all?.week ?: 0),
                            addItem("words_stats_on_study_title".localized(), generalDictionaryData?.stats?.onStudy?.week ?: 0),
                            addItem("words_stats_studied_title".localized(), generalDictionaryData?.stats?.studied?.week ?: 0),
                            addItem("words_stats_new_title".localized(), generalDictionaryData?.stats?.newWords?.week ?: 0)
                        )
                        else -> emptyList()
                    }
                    statsViews.addAll(newStatsViews)
                    updateConstraints()
                }
            } else {
                // Stacks the rows below the title with the given spacing values; the loop after it
                // adds start and end margins to each row.
                statsViews.addItemsWithDefaults(containerView, titleView.id, 14.dpToPx(), 24.dpToPx(), 12.dpToPx())

                val layoutConstraints = ConstraintSet()
                layoutConstraints.clone(containerView)

                for (statsView in statsViews) {
                    layoutConstraints.connect(statsView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin())
                    layoutConstraints.connect(statsView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin())
                }

                layoutConstraints.connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin())
                layoutConstraints.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, defaultMargin())
                layoutConstraints.constrainWidth(titleView.id, ConstraintSet.WRAP_CONTENT)
                layoutConstraints.constrainHeight(titleView.id, ConstraintSet.WRAP_CONTENT)

                // The arrow sits 20dp in from the end on tablets and 10dp on phones, centred on
                // the title's height.
                layoutConstraints.connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, if (tablet) 20.dpToPx() else 10.dpToPx())
                layoutConstraints.center(iconView.id, titleView.id, ConstraintSet.TOP, 0, titleView.id, ConstraintSet.BOTTOM, 0, 0.5f)

                layoutConstraints.applyTo(containerView)
            }
        }
        // Stored so an orientation change can switch between the grid and the list; any filter
        // choice is lost because tab 1 is set again on each rebuild.
        updateStatsLayoutConstraints = { fillLayoutAction.invoke()}
        fillLayoutAction.invoke()

        return containerView
    }

    //Данетка и экзамен
    private fun createDanetkaAndExamLayout(parent: ConstraintLayoutView): ConstraintLayoutView {
        val margin = if (tablet) 80.dpToPx() else 16.dpToPx()

        val containerView = ConstraintLayoutView(height = ConstraintLayout.LayoutParams.WRAP_CONTENT)
        parent.addView(containerView)

        val constraints = ConstraintSet()
        constraints.clone(parent)

        constraints.connect(containerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
        constraints.connect(containerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
        constraints.constrainWidth(containerView.id, ConstraintSet.MATCH_CONSTRAINT)

        constraints.applyTo(parent)

        val fillLayoutAction: () -> Unit = Action@{
            containerView.removeAllViews()

            //Данетка
            val danetkaButton = createButton(containerView, "game".localized() + " «" + "danetka_title".localized() + "»", R.drawable.img_danetka) {
                requireActivity().supportFragmentManager.showFragment(DanetkaStartFragment(), true)
            }

            //Экзамен
            val examButton = createButton(containerView, "mode".localized() + " «" + "exam_title".localized() + "»", R.drawable.img_exam) {
                // Opens the word collections list; the extra true is passed to
                // CollectionsListFragment along with the WORDS type.
                requireActivity().supportFragmentManager.showFragment(CollectionsListFragment(CollectionType.WORDS, true), true)
            }

            if (tablet && isLandscape) {
                //направляющая посередине, кнопки по обе стороны от неё
                val separatorView = PercentGuideline(0.5f)
                containerView.addView(separatorView)

                val layoutConstraints = ConstraintSet()
                layoutConstraints.clone(containerView)

                layoutConstraints.connect(danetkaButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                layoutConstraints.connect(danetkaButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                layoutConstraints.connect(danetkaButton.id, ConstraintSet.END, separatorView.id, ConstraintSet.START, 8.dpToPx())
                layoutConstraints.constrainWidth(danetkaButton.id, ConstraintSet.MATCH_CONSTRAINT)

                layoutConstraints.connect(examButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                layoutConstraints.connect(examButton.id, ConstraintSet.START, separatorView.id, ConstraintSet.END, 8.dpToPx())
                layoutConstraints.connect(examButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                layoutConstraints.constrainWidth(examButton.id, ConstraintSet.MATCH_CONSTRAINT)

                layoutConstraints.applyTo(containerView)
                // Ends the lambda here so the stacked constraints below are not applied on top of
                // the side-by-side ones.
                return@Action
            }

            val constraints = ConstraintSet()
            constraints.clone(containerView)

            constraints.connect(danetkaButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // In the stacked layout the exam button sits 24dp below the danetka button;
            // createButton sizes both.
            constraints.connect(examButton.id, ConstraintSet.TOP, danetkaButton.id, ConstraintSet.BOTTOM, 24.dpToPx())

            constraints.applyTo(containerView)
        }

        updateDanetkaAndExamLayoutConstraints = { fillLayoutAction.invoke() }
        fillLayoutAction.invoke()

        return containerView
    }

    override fun initUI() {
        // Sets only the background and starts the request; the cards are built later, when the
        // data arrives.
        layout.setBackgroundColor(backgroundColor)
        startDownload()
    }

    private fun startDownload() {
        // The loader stays up until one of the two callbacks runs and removes it.
        showLoader()

        // The result is stored before downloadCompleted runs, because every card builder reads
        // generalDictionaryData while building.
        val callback: (GeneralDictionaryData) -> Unit = weakCallback { data: GeneralDictionaryData ->
            removeLoader()
            generalDictionaryData = data
            downloadCompleted()
        }
        val errorCallback: () -> Unit = weakCallback {
            removeLoader()
            // The error path shows the no-connection view, whose retry calls startDownload again
            // and shows a new loader.
            downloadError()
        }
        // The fragment's toString() is passed along with the two callbacks wrapped by
        // weakCallback.
        DictionaryApiManager.getGeneralDictionaryData(toString(), callback, errorCallback)
    }

    /**
     * Runs once per successful download, adding a new scroll view to the root layout;
     * fragmentActiveAgain removes the old one before it downloads again.
     */
    private fun downloadCompleted() {
        //Основной контент
        val scrollView = ScrollLayout()
        scrollView.setBackgroundColor(backgroundColor)
        layout.addView(scrollView)

        //основной контент
        val contentLayout = ConstraintLayoutView(height = ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            // Turning off clipChildren keeps the cards' shadows and the training mask from being
            // cut off at the column's edges.
            this.clipChildren = false
            this.setBackgroundColor(backgroundColor)
        }
        scrollView.addView(contentLayout)

        // The order of these calls only sets the order of children; the order on screen comes from
        // the orderedViews list below.
        val dictionaryLayout = createMyDictionaryLayout(contentLayout)
        val trainingsLayout = createTrainingsLayout(contentLayout)
        val danetkaAndExamLayout = createDanetkaAndExamLayout(contentLayout)
        val miniStatsLayout = createStatsLayout(contentLayout)

        // The training mask is not in this list; it follows the training card through its own
        // constraints.
        val orderedViews = arrayListOf(dictionaryLayout, trainingsLayout, danetkaAndExamLayout, miniStatsLayout)

        // Stacks the four cards vertically: 20dp above the first, 20dp between cards and 24dp
        // below the last.
        orderedViews.addItemsWithDefaults(contentLayout, topMargin = 20.dpToPx(), spacing = 20.dpToPx(), bottomMargin = 24.dpToPx())
    }

    private fun downloadError() {
        showNoConnection { startDownload() }
    }

    /**
     * Discards the screen and downloads again, so counts changed elsewhere show up on return.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()

        // Cleared first so an orientation change during the reload cannot rebuild cards that are
        // about to be removed.
        updateStatsLayoutConstraints = null
        updateTrainingLayoutConstraints = null
        updateDanetkaAndExamLayoutConstraints = null

        layout.removeAllViews()
        // Removes any loader still showing before startDownload shows a fresh one.
        removeLoader()

        startDownload()
    }

    /**
     * Before the first download completes these lambdas are null and a rotation changes nothing;
     * the dictionary card is never rebuilt here.
     */
    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()

        updateTrainingLayoutConstraints?.invoke()
        updateStatsLayoutConstraints?.invoke()
        updateDanetkaAndExamLayoutConstraints?.invoke()
    }

    /**
     * Builds a tappable white rounded card holding a title and an icon, adds it to parent and
     * returns it; vertical placement is left to the caller.
     */
    private fun createButton(parent: ConstraintLayoutView, text: String, drawableId: Int, buttonAction: () -> Unit): ConstraintLayoutView {
        val buttonView = ConstraintLayoutView(height = if (tablet) 72.dpToPx() else 62.dpToPx()).apply {
            this.clipToOutline = true

            this.setCornerRadiusAndColor(12.dpToPx(), Color.WHITE)
            this.addShadow()
            this.setOnClickListener { buttonAction() }
        }
        parent.addView(buttonView)

        val textView = TextLabel(text, TextWeight.MEDIUM).apply {
            this.textSize = if (tablet) 24f else 20f
            this.setTextColor(Color.parseColor("#111111"))
        }
        buttonView.addView(textView)

        val iconView = ImageIcon(drawableId, true)
        buttonView.addView(iconView)

        val constraints = ConstraintSet()
        constraints.clone(buttonView)

        constraints.connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin())
        // With MATCH_CONSTRAINT the title fills the space between the start margin and the icon,
        // so a long label stops short of the icon instead of running under it.
        constraints.connect(textView.id, ConstraintSet.END, iconView.id, ConstraintSet.START, defaultMargin())
        constraints.centerVertically(textView.id, ConstraintSet.PARENT_ID)
        constraints.constrainWidth(textView.id, ConstraintSet.MATCH_CONSTRAINT)

        // The icon sits 30dp in from the end on tablets and 20dp on phones.
        val margin = if (tablet) 30.dpToPx() else 20.dpToPx()
        constraints.connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
        constraints.centerVertically(iconView.id, ConstraintSet.PARENT_ID)

        constraints.applyTo(buttonView)

        return buttonView
    }
}
