/*
 * Builds the plan's task grid from a list of PlanTask items. The constructor splits the tasks into
 * two groups: preview types (POST, TRANSLATE, DIALOGS, EXERCISE, TEST, SYNCPODCAST), which show a
 * cached image, and all other types. updateConstraintSet must then be called; it clears the layout
 * and rebuilds it row by row. Preview tasks are grouped into rows of one to four cards, depending
 * on device flags and font size. Every other task gets one wide row, and short rows are padded
 * with blank cells. Each card is a LineContainerLayout whose children are positioned by a
 * ConstraintSet, cloned after they are added. Taps go through openTask, which picks a fragment by
 * task type, while the replace control on some preview cards posts to the API and reports back
 * through replaceTaskCallback.
 */
package app.fragments.plan

import android.graphics.Color
import android.graphics.Outline
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.fragments.BaseFragment
import app.fragments.ap.AudiopuzzlesStartFragment
import app.fragments.courses.teacher.lesson.TeacherLessonFragment
import app.fragments.crosswords.CrosswordsStartFragment
import app.fragments.danetka.DanetkaStartFragment
import app.fragments.danetka.DanetkaWorkFragment
import app.fragments.dialogs.DialogStartFragment
import app.fragments.duel.DuelStartFragment
import app.fragments.ex.ExerciseDescriptionFragment
import app.fragments.perevodilka.PerevodilkaWorkFragment
import app.fragments.phrasesMaster.PhrasesMasterStartFragment
import app.fragments.podcasts.PodcastDescriptionFragment
import app.fragments.tests.TestWorkFragment
import app.fragments.tr.TranslateDescriptionFragment
import app.fragments.trainer.TrainerWorkFragment
import app.fragments.vp.VideopuzzleDescriptionFragment
import app.fragments.words.collections.CollectionContentListFragment
import app.fragments.words.training.TrainingWordsWorkFragment
import app.layouts.CachedImageView
import app.layouts.HorizontalProgressBar
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import views.addItemsWithDefaults
import constraints.constrainSize
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull
import player.PlayerHolder
import app.evsator.CollectionType
import app.evsator.EnumLabels
import app.evsator.GameMode
import app.evsator.HtmlTextItem
import app.evsator.PlanTask
import app.evsator.TaskType
import models.TrainingType as TrainingWordsMode
import app.api.ApiClient
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.getParentScreenName as className
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import utils.AppStrings
import utils.replaceFragment

/**
 * Constructed with the full task list and two mode flags. landscapeSpecificMode selects the tablet
 * landscape sizes and margins. canReplaceTask enables the replace control on preview cards and
 * keeps progress visible on COLLECTION cards. The constructor adds no child views, so callers must
 * invoke updateConstraintSet to populate it.
 */
class PlanTasksLayout(
    tasks: List<PlanTask>,
    private val landscapeSpecificMode: Boolean,
    private val canReplaceTask: Boolean
) : LineContainerLayout(
    height = ViewGroup.LayoutParams.WRAP_CONTENT
) {

    /**
     * Split once in init and never reassigned, so updateConstraintSet always rebuilds from the
     * same tasks; showing a different list requires a new PlanTasksLayout.
     */
    private val previewTasks: List<PlanTask>
    private val nonPreviewTasks: List<PlanTask>
    /**
     * Invoked only after a replace request for a preview card succeeds. On success the tapped
     * control is not re-enabled here, so whatever this callback does decides what the user sees
     * next.
     */
    var replaceTaskCallback: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // Lets cards draw outside this layout's bounds instead of being clipped at its edges.
        clipChildren = false

        // Task types in this list are drawn as image cards by createPreviewTaskLayout. Every other
        // type, including a null taskType, goes to the compact rows built by
        // createNonPreviewTaskLayout.
        val previewTypes = listOf(
            TaskType.POST,
            TaskType.TRANSLATE,
            TaskType.DIALOGS,
            TaskType.EXERCISE,
            TaskType.TEST,
            TaskType.SYNCPODCAST
        )
        // Both filters keep the original order within each group. In the final layout all preview
        // rows come before all non-preview rows, however the tasks were interleaved.
        previewTasks = tasks.filter { it.taskType in previewTypes }
        nonPreviewTasks = tasks.filter { it.taskType !in previewTypes }
    }

    // Pads the last chunk with nulls so every row keeps the same number of cells.
    private fun <T> List<T>.chunkedAndFilled(size: Int): List<List<T?>> {
        // For example, five tasks with size 2 give [a, b], [c, d], [e, null]. The null cell later
        // becomes a transparent placeholder, so e keeps the same width as the cards above it
        // instead of stretching across the whole row.
        return chunked(size).map { chunk ->
            chunk.toMutableList<T?>().apply {
                while (this.size < size) {
                    add(null)
                }
            }
        }
    }

    /**
     * Builds one row for non-preview tasks and adds it to this layout right away. It then creates
     * one cell per entry, including null placeholders, all with the same fixed height, and chains
     * them with setConstraints.
     */
    private fun createNonPreviewTasksLayout(tasks: List<PlanTask?>): LineContainerLayout {
        val isTablet = AppConstants.IS_TABLET
        val container = LineContainerLayout(0, ViewGroup.LayoutParams.WRAP_CONTENT, null, 5)
        this.addView(container)

        // Tablet cells without landscape mode are the shortest because applyNonPreviewConstraints
        // puts image, text and progress on one line there. The other two modes stack the progress
        // bar under the image.
        val height = when {
            isTablet && landscapeSpecificMode -> 140.scaled()
            isTablet && !landscapeSpecificMode -> 104.scaled()
            else -> 120.scaled()
        }

        // Cell ids are collected in list order, so setConstraints chains them left to right in the
        // same order as the tasks.
        val taskIds = tasks.map { createNonPreviewTaskLayout(height, container, isTablet, it).id }
        setConstraints(container, taskIds.toIntArray())

        return container
    }

    /**
     * Builds one compact card: an image chosen by task type, a grey title, a bold one-line
     * subtitle, a progress bar, an optional done badge and the duration, positioned by
     * applyNonPreviewConstraints. A null task yields an empty transparent cell with no click
     * handler, used only as row padding.
     */
    private fun createNonPreviewTaskLayout(
        height: Int,
        parent: LineContainerLayout,
        isTablet: Boolean,
        task: PlanTask?
    ): LineContainerLayout {

        // Progress, duration and the done badge are hidden for COLLECTION tasks unless
        // canReplaceTask is set. For example, canReplaceTask false with a COLLECTION task gives
        // false, while a TRAINER task gives true either way. Hidden views use INVISIBLE, so they
        // still take their space, and applyNonPreviewConstraints centres the image vertically when
        // this is false.
        val canShowProgress = canReplaceTask || task?.taskType != TaskType.COLLECTION

        return LineContainerLayout(height = height).also { parent.addView(it) }.apply {
            if (task != null) {
                setCornerRadiusAndColor(if (isTablet) 12.scaled() else 6.scaled(), Color.WHITE)
                addElevation()
                setOnClickListener { openTask(task) }

                // TRAINING, COLLECTION and TEACHER share one image. Any type without a dedicated
                // drawable, including a null taskType, falls back to the trainer image.
                val imageRes = when (task.taskType) {
                    TaskType.TRAINING, TaskType.COLLECTION, TaskType.TEACHER -> R.drawable.img_plan_training
                    TaskType.TRAINER -> R.drawable.img_plan_trainer
                    TaskType.DANETKA -> R.drawable.img_plan_danetka
                    TaskType.WRITING -> R.drawable.img_plan_perevodilka
                    TaskType.AUDIOPUZZLES -> R.drawable.img_plan_audiopuzzles
                    TaskType.DUEL -> R.drawable.img_plan_duel
                    TaskType.CROSSWORD -> R.drawable.img_plan_crossword
                    TaskType.PHRASES_MASTER -> R.drawable.img_plan_phrases_master
                    else -> R.drawable.img_plan_trainer
                }

                val previewImageView = CachedImageView(imageRes)
                addView(previewImageView)

                val titleView = StyledTextView(task.title)
                titleView.setTextSize(if (isTablet) 16f else 14f)
                titleView.setTextColor(Color.parseColor("#878787"))
                addView(titleView)

                // The bold line comes from the attached entity for COLLECTION and TEACHER tasks
                // and from EnumLabels for other types. A missing entity or null type leaves it
                // empty rather than failing.
                val subtitleText = when (task.taskType) {
                    TaskType.COLLECTION -> {
                        task.wordsEntity?.title ?: ""
                    }

                    TaskType.TEACHER -> {
                        val lesson = task.lesson
                        lesson?.lesson_name ?: ""
                    }

                    else -> {
                        task.taskType?.let { EnumLabels.exerciseTitle(it) } ?: ""
                    }
                }
                val descriptionTextView = StyledTextView(subtitleText, FontWeight.MEDIUM).apply {
                    setTextSize(18f)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                }
                descriptionTextView.setTextColor(Color.parseColor("#111111"))
                addView(descriptionTextView)

                // lineWidth is both the bar height set later in applyNonPreviewConstraints and,
                // halved, the value passed to setRounded.
                val lineWidth = 6.scaled()
                val progressBar = HorizontalProgressBar().apply {
                    setRounded(lineWidth.toFloat() / 2)
                    setProgress(task.progress)
                    visibility = if (canShowProgress) View.VISIBLE else View.INVISIBLE
                }
                addView(progressBar)

                var progressDone: CachedImageView? = null
                // The badge exists only at exactly 100 progress, which is why progressDone is
                // nullable and applyNonPreviewConstraints skips it when null.
                if (task.progress == 100) {
                    progressDone = CachedImageView(R.drawable.ic_perevodilka_done).apply {
                        visibility = if (canShowProgress) View.VISIBLE else View.INVISIBLE
                    }
                    addView(progressDone)
                    constrainSize(progressDone, 30.scaled(), 30.scaled())
                }

                // Duration text is the number followed by the plural form that AppStrings picks
                // for that count under the minutes_plural key.
                val durationText = "${task.durationMinutes} ${AppStrings.pluralString(task.durationMinutes, "minutes_plural")}"
                val durationView = StyledTextView(durationText).apply {
                    setTextSize(14f)
                    setTextColor(Color.parseColor("#111111"))
                    this.visibility = if (canShowProgress) View.VISIBLE else View.INVISIBLE
                }
                addView(durationView)

                // The set is cloned only after every child has been added, so it holds entries for
                // all of them. Constraints are then edited in the set and written back to the card
                // with applyTo.
                val nonPreviewConstraintSet = ConstraintSet()
                nonPreviewConstraintSet.clone(this)
                applyNonPreviewConstraints(
                    previewImageView,
                    progressBar,
                    lineWidth,
                    isTablet,
                    canShowProgress,
                    titleView,
                    descriptionTextView,
                    durationView,
                    progressDone,
                    nonPreviewConstraintSet
                )
                nonPreviewConstraintSet.applyTo(this)
            } else {
                // Placeholder cells from chunkedAndFilled stay empty and transparent but still
                // take a chain slot and an equal share of the row width.
                setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Positions the compact card's children for one of three layouts, chosen by the tablet flag
     * and landscapeSpecificMode, then attaches the optional done badge. It only edits
     * constraintSet; the caller applies it to the card.
     */
    private fun applyNonPreviewConstraints(
        previewImageView: CachedImageView,
        progressBar: HorizontalProgressBar,
        lineWidth: Int,
        isTablet: Boolean,
        canShowProgress: Boolean,
        titleView: StyledTextView,
        descriptionTextView: StyledTextView,
        durationView: StyledTextView,
        progressDone: CachedImageView?,
        constraintSet: ConstraintSet
    ) = constraintSet.apply {
        // The image is fixed at 64 scaled units square. The bar is lineWidth high, with its width
        // taken from its start and end connections.
        constrainWidth(previewImageView.id, 64.scaled())
        constrainHeight(previewImageView.id, 64.scaled())

        constrainWidth(progressBar.id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(progressBar.id, lineWidth)

        // Tablet landscape layout: the image sits at top left when progress is shown, with title
        // and subtitle to its right. The progress bar runs on its own line below the image and
        // stops 110 units from the right edge to leave room for the duration, which is centred on
        // it.
        if (isTablet && landscapeSpecificMode) {
            connect(previewImageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 30.scaled())
            if (canShowProgress) {
                connect(previewImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 24.scaled())
            } else {
                centerVertically(previewImageView.id, ConstraintSet.PARENT_ID)
            }
            connect(titleView.id, ConstraintSet.START, previewImageView.id, ConstraintSet.END, 12.scaled())
            connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 28.scaled())
            connect(descriptionTextView.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
            connect(descriptionTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 12.scaled())
            connect(descriptionTextView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 6.scaled())
            constrainWidth(descriptionTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(progressBar.id, ConstraintSet.START, previewImageView.id, ConstraintSet.START)
            connect(progressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 110.scaled())
            connect(progressBar.id, ConstraintSet.TOP, previewImageView.id, ConstraintSet.BOTTOM, 18.scaled())
            connect(durationView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 30.scaled())
            centerVertically(durationView.id, progressBar.id, ConstraintSet.TOP, 0, progressBar.id, ConstraintSet.BOTTOM, 0, 0.5f)
        } else if (isTablet && !landscapeSpecificMode) {
            connect(previewImageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 20.scaled())
            centerVertically(previewImageView.id, ConstraintSet.PARENT_ID)

            connect(titleView.id, ConstraintSet.START, previewImageView.id, ConstraintSet.END, 20.scaled())
            connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 24.scaled())
            connect(descriptionTextView.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
            connect(descriptionTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 20.scaled())
            connect(descriptionTextView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 6.scaled())
            constrainWidth(descriptionTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(progressBar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 300.scaled())
            connect(progressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 112.scaled())
            centerVertically(progressBar.id, descriptionTextView.id, ConstraintSet.TOP, 0, descriptionTextView.id, ConstraintSet.BOTTOM, 0, 0.5f)
            connect(durationView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 30.scaled())
            centerVertically(durationView.id, descriptionTextView.id, ConstraintSet.TOP, 0, descriptionTextView.id, ConstraintSet.BOTTOM, 0, 0.5f)
        } else {
            connect(previewImageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingLarge())
            if (canShowProgress) {
                connect(previewImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getSpacingLarge())
            } else {
                centerVertically(previewImageView.id, ConstraintSet.PARENT_ID)
            }

            connect(titleView.id, ConstraintSet.START, previewImageView.id, ConstraintSet.END, AppTypography.getSpacingLarge())
            connect(titleView.id, ConstraintSet.TOP, previewImageView.id, ConstraintSet.TOP)
            connect(descriptionTextView.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
            connect(descriptionTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingLarge())
            connect(descriptionTextView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 6.scaled())
            constrainWidth(descriptionTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(progressBar.id, ConstraintSet.START, previewImageView.id, ConstraintSet.START)
            connect(progressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 94.scaled())
            connect(progressBar.id, ConstraintSet.TOP, previewImageView.id, ConstraintSet.BOTTOM, 12.scaled())
            connect(durationView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingLarge())
            centerVertically(durationView.id, progressBar.id, ConstraintSet.TOP, 0, progressBar.id, ConstraintSet.BOTTOM, 0, 0.5f)
        }

        // The badge is pinned to the right end of the progress bar and centred on it vertically,
        // so it sits over the bar's end in every layout.
        if (progressDone != null) {
            connect(progressDone.id, ConstraintSet.END, progressBar.id, ConstraintSet.END)
            centerVertically(progressDone.id, progressBar.id, ConstraintSet.TOP, 0, progressBar.id, ConstraintSet.BOTTOM, 0, 0.5f)
        }
    }

    /**
     * Builds one row of preview cards, in the same order as createNonPreviewTasksLayout: add the
     * row first, then create the cells, then chain them.
     */
    private fun createPreviewTasksLayout(tasks: List<PlanTask?>): LineContainerLayout {
        val isTablet = AppConstants.IS_TABLET

        val container = LineContainerLayout(0, ViewGroup.LayoutParams.WRAP_CONTENT, null, 5)
        this.addView(container)

        // On tablets every card in a row gets a fixed height: 250 or 240 in landscape mode
        // depending on large font, 270 otherwise. On phones the height is WRAP_CONTENT and follows
        // the content, which is why the phone branch of applyPreviewConstraints chains the
        // duration below the text.
        val height = when {
            isTablet && landscapeSpecificMode && AppTypography.isLargeFont() -> 250.scaled()
            isTablet && landscapeSpecificMode && !AppTypography.isLargeFont() -> 240.scaled()
            isTablet && !landscapeSpecificMode -> 270.scaled()
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // this is passed explicitly as planTasksLayout, so the card code reaches openTask,
        // canReplaceTask, landscapeSpecificMode and replaceTaskCallback through it.
        val taskIds = tasks.map {
            createPreviewTaskLayout(height, container, isTablet, this, it).id
        }

        setConstraints(container, taskIds.toIntArray())

        return container
    }

    /**
     * Builds one image card: the task type picks the image source, cache key, corner icon and
     * texts. The card body is built only when image URL, key, cache type and icon are all
     * non-null; otherwise the card keeps just its stroked background and click handler. A null
     * task gives a transparent padding cell.
     */
    private fun createPreviewTaskLayout(
        height: Int,
        parent: LineContainerLayout,
        isTablet: Boolean,
        planTasksLayout: PlanTasksLayout,
        task: PlanTask?
    ): LineContainerLayout =
        LineContainerLayout(height = height).also { parent.addView(it) }.apply {
            if (task != null) {
                setStrokeBackground(
                    AppTypography.getCornerRadius(),
                    Color.WHITE,
                    1.scaled(),
                    Color.parseColor("#DEDEDE")
                )
                addElevation()
                clipToOutline = true
                setOnClickListener { planTasksLayout.openTask(task) }

                // Each arm of the when below assigns all seven values. Declaring them as
                // uninitialised vals makes the compiler reject any arm that forgets one.
                val imgUrl: String?
                val imgKey: String?
                val iconRes: Int?
                val titleTxt: String?
                val stubTxt: String?
                val cacheType: ImageCacheType?
                val dynamicTitleHeight: Boolean

                when (task.taskType) {
                    TaskType.POST -> {
                        val video = task.videoPuzzleEntity
                        // For POST, EXERCISE and TEST the URL goes through
                        // AppUtils.resizeImageUrl. A present entity with no URL yields an empty
                        // string, which is still non-null, so the body is built. A missing entity
                        // yields null, and the body is skipped.
                        imgUrl = video?.let { v ->
                            v.previewUrl?.let { AppUtils.resizeImageUrl(it, 300f, 1.777f) } ?: ""
                        }
                        imgKey = video?.slug
                        iconRes = R.drawable.ic_vp_catalog
                        titleTxt = video?.let { AppUtils.stripHtml(it.description) }
                        stubTxt = null
                        cacheType = ImageCacheType.VIDEOPUZZLE_PREVIEW_IMAGE
                        dynamicTitleHeight = true
                    }

                    TaskType.EXERCISE -> {
                        val exercise = task.exerciseEntity
                        imgUrl = exercise?.let { e ->
                            e.thumbnailUrl?.let { AppUtils.resizeImageUrl(it, 300f, 1.777f) } ?: ""
                        }
                        imgKey = exercise?.id
                        iconRes = R.drawable.ic_vp_catalog
                        titleTxt = exercise?.let { AppUtils.stripHtml(it.title) }
                        stubTxt = null
                        cacheType = ImageCacheType.EXERCISE_PREVIEW_IMAGE
                        dynamicTitleHeight = true
                    }

                    // DIALOGS is the only type that sets stubTxt. Its subtitle limits the
                    // description to one line and adds a stub line below it.
                    TaskType.DIALOGS -> {
                        val dialog = task.cardEntity
                        imgUrl = dialog?.imageUrl
                        imgKey = dialog?.id
                        iconRes = R.drawable.ic_dialog_catalog
                        titleTxt = dialog?.let { AppUtils.stripHtml(it.description) }
                        stubTxt = dialog?.subtitle
                        cacheType = ImageCacheType.DIALOG_PREVIEW_IMAGE
                        dynamicTitleHeight = false
                    }

                    TaskType.TRANSLATE -> {
                        val translate = task.translateEntity
                        imgUrl = translate?.thumbnailUrl
                        imgKey = translate?.id
                        iconRes = R.drawable.ic_translate_catalog
                        titleTxt = translate?.let { AppUtils.stripHtml(it.language) }
                        stubTxt = null
                        cacheType = ImageCacheType.TRANSLATE_PREVIEW_IMAGE
                        dynamicTitleHeight = false
                    }

                    TaskType.TEST -> {
                        val test = task.testEntity
                        imgUrl = test?.let { t ->
                            t.thumbnailUrl?.let { AppUtils.resizeImageUrl(it, 300f, 1.777f) } ?: ""
                        }
                        imgKey = test?.slug
                        iconRes = R.drawable.ic_test_catalog
                        titleTxt = test?.let { AppUtils.stripHtml(it.title) }
                        stubTxt = null
                        cacheType = ImageCacheType.TEST_PREVIEW_IMAGE
                        dynamicTitleHeight = true
                    }

                    TaskType.SYNCPODCAST -> {
                        val podcast = task.podcastEntity
                        imgUrl = podcast?.imageUrl
                        imgKey = podcast?.postId
                        iconRes = R.drawable.ic_podcast_catalog
                        titleTxt = podcast?.let { AppUtils.stripHtml(it.publishedAt) }
                        stubTxt = null
                        cacheType = ImageCacheType.PODCAST_PREVIEW_IMAGE
                        dynamicTitleHeight = false
                    }

                    else -> {
                        imgUrl = null
                        imgKey = null
                        iconRes = null
                        titleTxt = null
                        stubTxt = null
                        cacheType = null
                        dynamicTitleHeight = false
                    }
                }

                // All four must be present for a card body. titleTxt and stubTxt are optional and
                // are null-checked separately below.
                if (imgUrl != null && imgKey != null && cacheType != null && iconRes != null) {
                    val previewImageView =
                        CachedImageView().apply {
                            loadCachedData(
                                imgUrl,
                                imgKey,
                                cacheType
                            )
                            clipToOutline = true
                            // Rounds only the top corners: the outline rectangle extends radius
                            // pixels below the view, so the bottom corners fall outside the clip.
                            // For example, with a radius of 12 on a 300 by 170 image the rect is
                            // 0, 0, 300, 182. The radius is one scaled unit smaller than the
                            // card's, matching the 1-unit inset applyPreviewConstraints gives the
                            // image.
                            outlineProvider = object : ViewOutlineProvider() {
                                override fun getOutline(view: View?, outline: Outline?) {
                                    if (view != null) {
                                        val radius = AppTypography.getCornerRadius() - 1.scaled()
                                        outline?.setRoundRect(
                                            0,
                                            0,
                                            view.width,
                                            (view.height + radius).toInt(),
                                            radius
                                        )
                                    }
                                }
                            }
                        }
                    addView(previewImageView)

                    val iconImageView = CachedImageView(iconRes)
                    addView(iconImageView)

                    // The done badge appears only at exactly 100 progress and is placed level with
                    // the type icon, at the opposite top corner.
                    var iconDone: CachedImageView? = null
                    if (task.progress == 100) {
                        iconDone = CachedImageView(R.drawable.ic_perevodilka_done)
                        addView(iconDone)
                        constrainSize(iconDone, 40.scaled(), 40.scaled())
                    }

                    // No rounding is set here. applyPreviewConstraints gives the bar lineWidth
                    // height and lays it along the bottom edge of the image.
                    val lineWidth = 6.scaled()
                    val progressBar = HorizontalProgressBar().apply {
                        setProgress(task.progress)
                    }
                    addView(progressBar)

                    val titleView = StyledTextView(task.title)
                    titleView.setTextSize(if (isTablet) 12f else 14f)
                    titleView.setTextColor(Color.parseColor("#878787"))
                    addView(titleView)

                    var replaceLayout: LineContainerLayout? = null
                    // The replace control appears only for POST, EXERCISE and TEST cards (the
                    // types with dynamicTitleHeight). It also requires canReplaceTask and an
                    // unfinished task.
                    if (dynamicTitleHeight && planTasksLayout.canReplaceTask && task.progress < 100) {
                        replaceLayout = LineContainerLayout(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setOnClickListener {
                                // Disabling first blocks repeated taps while the request is
                                // pending. Only the error path turns it back on.
                                isEnabled = false
                                // Both handlers are wrapped with planTasksLayout.weakCallback
                                // before the request is sent. Success hands control to
                                // replaceTaskCallback. Failure re-enables the control and shows
                                // the error text through showAlertDialog, with the screen name
                                // from className.
                                val callback = planTasksLayout.weakCallback {
                                    planTasksLayout.replaceTaskCallback?.invoke()
                                }
                                val errorCallback = planTasksLayout.weakCallback { error: String ->
                                    isEnabled = true
                                    showAlertDialog("", error, planTasksLayout.className()) {}
                                }
                                // The task id goes into the path; the completion receives a null
                                // error on success and the message otherwise.
                                ApiClient().post(
                                    "/user-plans/custom-plan/tasks/" + task.id + "/replace",
                                    ""
                                ) { error: String? ->
                                    if (error != null) errorCallback(error) else callback()
                                }
                            }
                        }
                        addView(replaceLayout)

                        val replaceImg = CachedImageView(R.drawable.ic_replace)
                        replaceImg.setColorFilter(Color.parseColor("#3E59B9"))
                        replaceLayout.addView(replaceImg)

                        // Phones (IS_TABLET false) always show the replace label. On tablets the
                        // label shows only when the font is large, AppTypography.isTablet is false
                        // and the screen is not landscape. For example, IS_TABLET true with a
                        // normal font enters the first branch, fails the inner check, and leaves
                        // the text empty, so only the icon is shown.
                        var replaceTxt = ""
                        if (!isTablet || !(AppTypography.isLargeFont() && !AppTypography.isTablet && !AppTypography.isLandscape())) {
                            if (!isTablet) {
                                replaceTxt = AppStrings.string("replace")
                            }
                        } else {
                            replaceTxt = AppStrings.string("replace")
                        }
                        val replaceText = StyledTextView(replaceTxt)
                        replaceText.setTextSize(if (isTablet) 12f else 14f)
                        replaceText.setTextColor(Color.parseColor("#3E59B9"))
                        replaceLayout.addView(replaceText)

                        val replaceConstraintSet = ConstraintSet()
                        replaceConstraintSet.clone(replaceLayout)
                        applyReplaceConstraints(
                            replaceImg,
                            isTablet,
                            replaceText,
                            replaceTxt,
                            replaceConstraintSet
                        )
                        replaceConstraintSet.applyTo(replaceLayout)
                    }

                    var descriptionView: StyledTextView? = null
                    if (titleTxt != null) {
                        descriptionView = StyledTextView(titleTxt, FontWeight.MEDIUM).apply {
                            setTextSize(if (isTablet) 16f else 18f)
                            setTextColor(Color.parseColor("#111111"))
                            // With a stub line below, the description is cut to one line; without
                            // one, two lines are allowed before the ellipsis.
                            maxLines = if (stubTxt != null) 1 else 2
                            ellipsize = TextUtils.TruncateAt.END
                        }
                        addView(descriptionView)
                    }

                    var stubView: StyledTextView? = null
                    if (stubTxt != null) {
                        stubView = StyledTextView(stubTxt).apply {
                            setTextSize(if (isTablet) 14f else 16f)
                            setTextColor(Color.parseColor("#111111"))
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                        }
                        addView(stubView)
                    }

                    val durationView = StyledTextView(
                        "${task.durationMinutes} ${AppStrings.pluralString(task.durationMinutes, "minutes_plural")}"
                    )
                    durationView.setTextSize(14f)
                    durationView.setTextColor(Color.parseColor("#111111"))
                    addView(durationView)

                    // As with the compact card, the set is cloned only after every child,
                    // including the optional replace, badge and stub views, has been added.
                    val previewConstraintSet = ConstraintSet()
                    previewConstraintSet.clone(this)
                    applyPreviewConstraints(
                        previewImageView = previewImageView,
                        iconImageView = iconImageView,
                        isTablet = isTablet,
                        iconDone = iconDone,
                        progressBar = progressBar,
                        lineWidth = lineWidth,
                        descriptionTextView = descriptionView,
                        stubView = stubView,
                        durationView = durationView,
                        planTasksLayout = planTasksLayout,
                        titleTextView = titleView,
                        replaceLayout = replaceLayout,
                        previewConstraintSet = previewConstraintSet
                    )
                    previewConstraintSet.applyTo(this)
                }
            } else {
                // Padding cell from chunkedAndFilled: no background stroke, no click handler, only
                // its share of the row.
                setBackgroundColor(Color.TRANSPARENT)
            }
        }

    /**
     * Lays the replace icon and label side by side. Each is connected to both the top and bottom
     * of replaceLayout, so each is centred vertically in it.
     */
    private fun applyReplaceConstraints(
        replaceImg: CachedImageView,
        isTablet: Boolean,
        replaceTextView: StyledTextView,
        replaceTxt: String,
        constraintSet: ConstraintSet
    ) = constraintSet.apply {
        val parentId = ConstraintSet.PARENT_ID
        val start = ConstraintSet.START
        val top = ConstraintSet.TOP
        val end = ConstraintSet.END
        val bottom = ConstraintSet.BOTTOM

        connect(replaceImg.id, start, parentId, start)
        connect(replaceImg.id, top, parentId, top)
        connect(replaceImg.id, bottom, parentId, bottom)
        constrainWidth(replaceImg.id, if (isTablet) 16.scaled() else 18.scaled())
        constrainHeight(replaceImg.id, if (isTablet) 16.scaled() else 18.scaled())
        // The gap after the icon is dropped when the label is empty, so an icon-only control has
        // no trailing space.
        connect(
            replaceTextView.id,
            start,
            replaceImg.id,
            end,
            if (replaceTxt.isNotEmpty()) 8.scaled() else 0
        )
        connect(replaceTextView.id, top, parentId, top)
        connect(replaceTextView.id, bottom, parentId, bottom)
    }

    /**
     * Positions the preview card's children. The image fills the top at a fixed aspect ratio, the
     * icon and badge overlay its top corners, and the progress bar runs along its bottom edge.
     * Title, replace control, description, stub and duration stack below. Shared rules come first,
     * then the closing when picks the ratio and margins for one of four device and font cases.
     * Like applyNonPreviewConstraints, it only edits the set.
     */
    private fun applyPreviewConstraints(
        previewImageView: CachedImageView,
        iconImageView: CachedImageView,
        isTablet: Boolean,
        iconDone: CachedImageView?,
        progressBar: HorizontalProgressBar,
        lineWidth: Int,
        descriptionTextView: StyledTextView?,
        stubView: StyledTextView?,
        durationView: StyledTextView,
        planTasksLayout: PlanTasksLayout,
        titleTextView: StyledTextView,
        replaceLayout: LineContainerLayout?,
        previewConstraintSet: ConstraintSet
    ) = previewConstraintSet.apply {
        val parentId = ConstraintSet.PARENT_ID
        val start = ConstraintSet.START
        val top = ConstraintSet.TOP
        val end = ConstraintSet.END
        val bottom = ConstraintSet.BOTTOM

        // The 1-unit insets keep the image inside the card's 1-unit stroke.
        connect(previewImageView.id, start, parentId, start, 1.scaled())
        connect(previewImageView.id, end, parentId, end, 1.scaled())
        connect(previewImageView.id, top, parentId, top, 1.scaled())
        // Both dimensions are MATCH_CONSTRAINT so that setDimensionRatio in the when below derives
        // the height from the width set by the side connections.
        constrainWidth(previewImageView.id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(previewImageView.id, ConstraintSet.MATCH_CONSTRAINT)

        connect(
            iconImageView.id,
            start,
            parentId,
            start,
            if (isTablet) 10.scaled() else 16.scaled()
        )
        connect(
            iconImageView.id,
            top,
            parentId,
            top,
            if (isTablet) 10.scaled() else 16.scaled()
        )
        constrainWidth(iconImageView.id, 40.scaled())
        constrainHeight(iconImageView.id, 40.scaled())

        if (iconDone != null) {
            connect(
                iconDone.id,
                end,
                parentId,
                end,
                if (isTablet) 10.scaled() else 16.scaled()
            )
            connect(iconDone.id, top, iconImageView.id, top)
        }

        connect(progressBar.id, start, parentId, start, 1.scaled())
        connect(progressBar.id, end, parentId, end, 1.scaled())
        // Because its bottom is aligned with the image's bottom, the bar overlays the image's
        // lower edge rather than sitting under it.
        connect(progressBar.id, bottom, previewImageView.id, bottom)
        constrainWidth(progressBar.id, ConstraintSet.MATCH_CONSTRAINT)
        constrainHeight(progressBar.id, lineWidth)

        // The description and stub take their widths from their horizontal connections. The when
        // below sets the description's edges, and the stub copies them.
        if (descriptionTextView != null) {
            constrainWidth(descriptionTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(descriptionTextView.id, ConstraintSet.WRAP_CONTENT)
            if (stubView != null) {
                connect(stubView.id, start, descriptionTextView.id, start)
                connect(stubView.id, end, descriptionTextView.id, end)
                connect(
                    stubView.id,
                    top,
                    descriptionTextView.id,
                    bottom,
                    4.scaled()
                )
            }
            connect(durationView.id, start, descriptionTextView.id, start)
        }

        if (stubView != null) {
            constrainWidth(stubView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(stubView.id, ConstraintSet.WRAP_CONTENT)
        }

        when {
            // Tablet landscape with large font: a 244:121 image, so a 244-unit-wide image is 121
            // units high, with heightMin keeping at least 121 units. Side margins are 10 units.
            // Because the card height is fixed, the duration is pinned 18 units above the card
            // bottom rather than chained to the text.
            isTablet && planTasksLayout.landscapeSpecificMode && AppTypography.isLargeFont() -> {
                setDimensionRatio(previewImageView.id, "244:121")
                getConstraint(previewImageView.id).layout.heightMin = 121.scaled()
                connect(titleTextView.id, start, parentId, start, 10.scaled())
                connect(titleTextView.id, top, previewImageView.id, bottom, 12.scaled())
                if (replaceLayout != null) {
                    connect(replaceLayout.id, end, parentId, end, 10.scaled())
                    centerVertically(replaceLayout.id, titleTextView.id, top, 0, titleTextView.id, bottom, 0, 0.5f)
                }
                if (descriptionTextView != null) {
                    connect(descriptionTextView.id, start, parentId, start, 10.scaled())
                    connect(descriptionTextView.id, end, parentId, end, 10.scaled())
                    connect(descriptionTextView.id, top, titleTextView.id, bottom, 6.scaled())
                }
                connect(durationView.id, bottom, parentId, bottom, 18.scaled())
            }

            // Same structure as the branch above for a normal font, with a 214:121 ratio, 8-unit
            // margins and 12 units below the duration.
            isTablet && planTasksLayout.landscapeSpecificMode && !AppTypography.isLargeFont() -> {
                setDimensionRatio(previewImageView.id, "214:121")
                getConstraint(previewImageView.id).layout.heightMin = 121.scaled()
                connect(titleTextView.id, start, parentId, start, 8.scaled())
                connect(titleTextView.id, top, previewImageView.id, bottom, 12.scaled())
                if (replaceLayout != null) {
                    connect(replaceLayout.id, end, parentId, end, 8.scaled())
                    centerVertically(replaceLayout.id, titleTextView.id, top, 0, titleTextView.id, bottom, 0, 0.5f)
                }
                if (descriptionTextView != null) {
                    connect(descriptionTextView.id, start, parentId, start, 8.scaled())
                    connect(descriptionTextView.id, end, parentId, end, 8.scaled())
                    connect(descriptionTextView.id, top, titleTextView.id, bottom, 6.scaled())
                }
                connect(durationView.id, bottom, parentId, bottom, 12.scaled())
            }

            // Tablet without landscape mode: wider 20-unit margins and a 308:140 image with at
            // least 140 units of height; the duration is again pinned to the fixed card bottom.
            isTablet && !planTasksLayout.landscapeSpecificMode -> {
                setDimensionRatio(previewImageView.id, "308:140")
                getConstraint(previewImageView.id).layout.heightMin = 140.scaled()
                connect(titleTextView.id, start, parentId, start, 20.scaled())
                connect(titleTextView.id, top, previewImageView.id, bottom, 12.scaled())
                if (replaceLayout != null) {
                    connect(replaceLayout.id, end, parentId, end, 20.scaled())
                    centerVertically(replaceLayout.id, titleTextView.id, top, 0, titleTextView.id, bottom, 0, 0.5f)
                }
                if (descriptionTextView != null) {
                    connect(descriptionTextView.id, start, parentId, start, 20.scaled())
                    connect(descriptionTextView.id, end, parentId, end, 20.scaled())
                    connect(descriptionTextView.id, top, titleTextView.id, bottom, 8.scaled())
                }
                connect(durationView.id, bottom, parentId, bottom, 18.scaled())
            }

            else -> {
                // Phones: a 341:192 image with no minimum height. The duration is chained under
                // the stub, or under the description when there is no stub, and also to the card
                // bottom, so the WRAP_CONTENT card grows with its text.
                setDimensionRatio(previewImageView.id, "341:192")
                connect(titleTextView.id, start, parentId, start, AppTypography.getSpacingLarge())
                connect(titleTextView.id, top, previewImageView.id, bottom, AppTypography.getSpacingLarge())
                if (replaceLayout != null) {
                    connect(replaceLayout.id, end, parentId, end, AppTypography.getSpacingLarge())
                    centerVertically(replaceLayout.id, titleTextView.id, top, 0, titleTextView.id, bottom, 0, 0.5f)
                }
                if (descriptionTextView != null) {
                    connect(descriptionTextView.id, start, parentId, start, AppTypography.getSpacingLarge())
                    connect(descriptionTextView.id, end, parentId, end, AppTypography.getSpacingLarge())
                    connect(descriptionTextView.id, top, titleTextView.id, bottom, 8.scaled())
                }
                if (stubView != null) {
                    connect(durationView.id, top, stubView.id, bottom, 8.scaled())
                } else if (descriptionTextView != null) {
                    connect(durationView.id, top, descriptionTextView.id, bottom, 8.scaled())
                }
                connect(durationView.id, bottom, parentId, bottom, AppTypography.getSpacingLarge())
            }
        }
    }

    /**
     * Opens the screen for a task: it maps the task type to a fragment and replaces the current
     * fragment with it. A null result means no navigation. That happens for a null type, a missing
     * entity, TRAINING with no words, URL tasks, and WRITING items for which decodeFromJson
     * returns null.
     */
    private fun openTask(task: PlanTask) {
        // The limit is set on every call, before the type is checked, even when no fragment ends
        // up opening.
        PlayerHolder.setLimit(LimitType.PLAN)
        // This when has no else branch, so it must name every TaskType value plus null; adding a
        // task type requires a new arm here.
        val openFragment: BaseFragment? = when (task.taskType) {
            null -> null
            TaskType.POST -> task.videoPuzzleEntity?.let { VideopuzzleDescriptionFragment(it.id) }
            TaskType.EXERCISE -> task.exerciseEntity?.let { ExerciseDescriptionFragment(it.id) }
            TaskType.AUDIOPUZZLES -> AudiopuzzlesStartFragment()
            TaskType.TRAINING -> {
                val completed = DictionaryRepository.trainingData?.completedCount ?: 0
                val total = DictionaryRepository.trainingData?.totalCount ?: 0
                // Any completed count takes priority and opens READY mode; otherwise a non-zero
                // total opens NEW mode. With both zero, or no trainingData, an alert is shown. For
                // example, completed 0 and total 12 gives NEW.
                when {
                    completed > 0 -> {
                        TrainingWordsWorkFragment(TrainingWordsMode.READY)
                    }

                    total > 0 -> {
                        TrainingWordsWorkFragment(TrainingWordsMode.NEW)
                    }

                    else -> {
                        showAlertDialog(
                            "",
                            AppStrings.string("training_alert4"),
                            PlanTasksLayout::class.simpleName
                        ) {}
                        null
                    }
                }
            }

            // A finished DANETKA task opens the start screen; an unfinished one goes straight to
            // the work screen in GameMode.RANDOM.
            TaskType.DANETKA -> if (task.progress == 100) DanetkaStartFragment() else DanetkaWorkFragment(
                GameMode.RANDOM
            )

            TaskType.CROSSWORD -> CrosswordsStartFragment()
            TaskType.DIALOGS -> task.cardEntity?.let { DialogStartFragment(it.id) }
            TaskType.DUEL -> DuelStartFragment()
            TaskType.WRITING -> {
                // taskElement is serialised back to a JSON string and decoded as HtmlTextItem, and
                // its title is passed to the work fragment. The nullable serializer encodes a null
                // taskElement as JSON null.
                AppUtils.decodeFromJson(
                    AppUtils.json.encodeToString(JsonElement.serializer().nullable, task.taskElement),
                    HtmlTextItem.Companion.serializer()
                )?.let {
                    PerevodilkaWorkFragment((it as HtmlTextItem).title)
                }
            }

            TaskType.PHRASES_MASTER -> PhrasesMasterStartFragment()

            TaskType.TRANSLATE -> task.translateEntity?.let { TranslateDescriptionFragment(it.id) }
            TaskType.TRAINER -> TrainerWorkFragment(false)
            TaskType.SYNCPODCAST -> task.podcastEntity?.let { PodcastDescriptionFragment(it.id) }
            TaskType.TEST -> task.testEntity?.let { TestWorkFragment(it.id) }
            TaskType.URL -> {
                // Reads a string url field from taskElement and opens it in the browser. kotlinx's
                // jsonObject throws if taskElement is not a JSON object, and a missing or
                // JSON-null url opens nothing.
                task.taskElement?.jsonObject?.let { it["url"]?.jsonPrimitive?.contentOrNull }?.let {
                    AppActions.openInBrowser(it)
                }
                // Returning null leaves the fragment manager untouched, since the browser handles
                // this task.
                null
            }

            // collectionForLesson chooses between the collection's word list and an EXAM training
            // session on the same collection; a missing wordsEntity opens nothing.
            TaskType.COLLECTION -> {
                task.wordsEntity?.let {
                    val isFirst = task.collectionForLesson
                    if (isFirst) {
                        CollectionContentListFragment(it, CollectionType.WORDS, isFirst)
                    } else {
                        TrainingWordsWorkFragment(TrainingWordsMode.EXAM, it)
                    }
                }
            }

            TaskType.TEACHER -> task.lesson?.let { TeacherLessonFragment.newInstance(it) }
        }
        // Navigation happens only when a fragment was chosen and both AppActions.activity and its
        // fragment manager are available.
        if (openFragment != null) {
            AppActions.activity?.supportFragmentManager?.replaceFragment(openFragment, true)
        }
    }

    /**
     * Chains the cells of one row across the container. Several cells form a spread chain from the
     * parent's left to right edges, with MATCH_CONSTRAINT widths so they share the width equally.
     * Each cell except the last gets a spacing-large end margin. A single cell is pinned to both
     * edges and fills the row. An empty id array leaves the container untouched.
     */
    private fun setConstraints(
        container: LineContainerLayout,
        taskIds: IntArray
    ) {
        if (taskIds.isEmpty()) return
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.apply {
            val parentStart = ConstraintSet.PARENT_ID
            val left = ConstraintSet.LEFT
            val right = ConstraintSet.RIGHT
            val start = ConstraintSet.START
            val end = ConstraintSet.END

            if (taskIds.size > 1) {
                createHorizontalChain(
                    parentStart,
                    left,
                    parentStart,
                    right,
                    taskIds,
                    null,
                    ConstraintSet.CHAIN_SPREAD
                )
                taskIds.forEach {
                    constrainWidth(it, ConstraintSet.MATCH_CONSTRAINT)
                    if (it != taskIds.last())
                        setMargin(it, end, AppTypography.getSpacingLarge())
                }
            } else {
                connect(taskIds.first(), start, parentStart, start)
                connect(taskIds.first(), end, parentStart, end)
                constrainWidth(taskIds.first(), ConstraintSet.MATCH_CONSTRAINT)
            }
        }
        constraintSet.applyTo(container)
    }

    /**
     * Rebuilds every row from scratch. Clearing all views first means repeated calls replace the
     * rows instead of appending to them.
     */
    fun updateConstraintSet() {
        removeAllViews()

        val isTablet = AppConstants.IS_TABLET
        // On tablets a preview row holds 4 cards with a large font, 3 when AppTypography.isTablet
        // is false and the screen is not landscape, and 2 otherwise; phones get 1. For example, a
        // tablet in landscape with a normal font gets 2, so five preview tasks make three rows,
        // the last padded with one blank cell.
        val previewTasksPerRow =
            if (isTablet) {
                if (AppTypography.isLargeFont()) 4
                else if (!AppTypography.isTablet && !AppTypography.isLandscape()) 3
                else 2
            } else {
                1
            }

        val previewLayouts = previewTasks.chunkedAndFilled(previewTasksPerRow).map {
            createPreviewTasksLayout(it)
        }
        // Each non-preview task gets its own row; with size 1, chunkedAndFilled never adds a null.
        val nonPreviewLayouts = nonPreviewTasks.chunkedAndFilled(1).map {
            createNonPreviewTasksLayout(it)
        }

        (previewLayouts + nonPreviewLayouts).addItemsWithDefaults(
            this,
            bottomMargin = if (isTablet) 16.scaled() else 10.scaled()
        )
    }
}
