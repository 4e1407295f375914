/*
 * Renders one scored answer in a feed as a row with a level icon, the question, a "correct" label
 * and check mark, the answer text, a date, a divider and a like control. initUI reads the
 * AnswerState data, adds every view, positions them all with one ConstraintSet and then paints the
 * like views. A tap anywhere on the like area calls toggleAnswerLike, which flips the like flag
 * and adjusts the count on the loader's matching item, then repaints through updateLikesState. The
 * like views are lateinit fields set in initUI, so updateLikesState can only run after it.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.BaseFeedLoader
import app.evsator.PhraseConfig
import app.evsator.ScoredExercise
import app.billing.AppUtils
import app.callbacks2.FontWeight
import app.layouts.CachedImageView
import app.layouts.DividerView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.AppTypography
import app.quiz.AnswerState
import com.puzzleenglish.main.R
import player.PlayerHolder
import constraints.ConstraintHelper
import localization.Strings

@Keep
class PerevodilkaAnswerViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * The answer being shown; its flag drives the like colors and its position is the like count.
     */
    private lateinit var answer: ScoredExercise
    /**
     * Used in toggleAnswerLike as a BaseFeedLoader, whose items list is searched for the item with
     * this answer's id.
     */
    private lateinit var apiManager: PhraseConfig
    private lateinit var likeCounter: StyledTextView
    private lateinit var likeIcon: CachedImageView

    init {
        // Full width (-1 is MATCH_PARENT) and content-wrapping height (-2 is WRAP_CONTENT).
        setLayoutParams(ViewGroup.LayoutParams(-1, -2))
    }

    override fun initUI() {
        super.initUI()
        // Throws ClassCastException if the item's data is not an AnswerState.
        val feedState = data as AnswerState
        apiManager = feedState.apiManager
        answer = feedState.answer

        // The icon is keyed by the level's string form and sized to 48 scaled units.
        val levelIcon = CachedImageView(answer.level.toString(), AppTypography.scaled(48))
        addView(levelIcon)
        
        val questionLabel = StyledTextView(answer.label, FontWeight.MEDIUM)
        questionLabel.setTextSize(16f)
        questionLabel.setTextColor(Color.parseColor("#111111"))
        addView(questionLabel)
        
        val correctLabel = StyledTextView(Strings.localize("correct"))
        correctLabel.setTextSize(14f)
        correctLabel.setTextColor(Color.parseColor("#3CBB5F"))
        val correctMode = feedState.correctMode
        // Visible only when not in correct mode and the answer is marked; otherwise invisible but keeps its space
        correctLabel.setVisibility(if (!correctMode && answer.enabled) 0 else 4)
        addView(correctLabel)
        
        val checkMarkIcon = CachedImageView(R.drawable.ic_perevodilka_done)
        checkMarkIcon.setLayoutParams(ViewGroup.LayoutParams(AppTypography.scaled(16), AppTypography.scaled(16)))
        // The check mark copies the label's visibility, so the two are always shown or hidden
        // together.
        checkMarkIcon.setVisibility(correctLabel.getVisibility())
        addView(checkMarkIcon)
        
        // The answer text is passed with the "&quot;" entity and a literal double quote, so the
        // shown text uses plain quotes.
        val answerText = StyledTextView(answer.kind.replace("&quot;", "\"", false))
        answerText.setTextSize(14f)
        answerText.setTextColor(Color.parseColor("#111111"))
        addView(answerText)
        
        val callbackCounter = AppUtils.json
        val weight = answer.weight
        // answer.weight is formatted as day.month.year for the date line.
        val dateText = StyledTextView(PlayerHolder.formatDate(weight, "dd.MM.yyyy", false))
        dateText.setTextSize(14f)
        dateText.setTextColor(Color.parseColor("#878787"))
        addView(dateText)
        
        val divider = DividerView()
        addView(divider)
        
        val likeButtonOverlay = LineContainerLayout()
        // The overlay is later stretched over the like icon and counter, so a tap on either
        // toggles the like.
        likeButtonOverlay.setOnClickListener { toggleAnswerLike() }
        addView(likeButtonOverlay)
        
        likeCounter = StyledTextView()
        likeCounter.setTextSize(14f)
        addView(likeCounter)
        
        likeIcon = CachedImageView(R.drawable.ic_like)
        likeIcon.setLayoutParams(ViewGroup.LayoutParams(-2, -2))
        addView(likeIcon)
        
        // Side codes here are 3 top, 4 bottom, 6 start and 7 end; a target of 0 means the parent.
        val constraintSetBuilder = ConstraintSet()
        constraintSetBuilder.clone(this)
        val levelStart = levelIcon.getId()
        constraintSetBuilder.connect(levelStart, 6, 0, 6, AppTypography.getColumnSpacing())
        val absoluteFunc = AppTypography.scaled(24)
        constraintSetBuilder.connect(levelIcon.getId(), 3, 0, 3, absoluteFunc)
        val levelEnd = levelIcon.getId()
        constraintSetBuilder.connect(questionLabel.getId(), 6, levelEnd, 7, AppTypography.getColumnSpacing())
        // The question ends 24 units before the check mark, so it wraps short of the "correct"
        // label even when both are invisible, since INVISIBLE still takes space.
        constraintSetBuilder.connect(questionLabel.getId(), 7, checkMarkIcon.getId(), 6, AppTypography.scaled(24))
        constraintSetBuilder.connect(questionLabel.getId(), 3, 0, 3, AppTypography.scaled(24))
        val questionBarrier = ConstraintHelper.constrainSizeAndGetId(questionLabel, constraintSetBuilder, 0, -2, correctLabel)
        constraintSetBuilder.connect(questionBarrier, 7, 0, 7, AppTypography.scaled(24))
        constraintSetBuilder.centerVertically(correctLabel.getId(), questionLabel.getId())
        // The check mark sits 8 units before the label, and both are centered vertically on the
        // question.
        constraintSetBuilder.connect(checkMarkIcon.getId(), 7, correctLabel.getId(), 6, AppTypography.scaled(8))
        constraintSetBuilder.centerVertically(checkMarkIcon.getId(), questionLabel.getId())
        constraintSetBuilder.connect(answerText.getId(), 6, questionLabel.getId(), 6)
        constraintSetBuilder.connect(answerText.getId(), 7, 0, 7, AppTypography.scaled(24))
        // The answer text starts under the question, aligned to the question's start edge.
        constraintSetBuilder.connect(answerText.getId(), 3, questionLabel.getId(), 4, AppTypography.scaled(8))
        val answerDateBarrier = ConstraintHelper.constrainSizeAndGetId(answerText, constraintSetBuilder, 0, -2, dateText)
        constraintSetBuilder.connect(answerDateBarrier, 6, answerText.getId(), 6)
        constraintSetBuilder.connect(dateText.getId(), 3, answerText.getId(), 4, AppTypography.scaled(10))
        constraintSetBuilder.connect(divider.getId(), 6, 0, 6)
        constraintSetBuilder.connect(divider.getId(), 7, 0, 7)
        constraintSetBuilder.connect(divider.getId(), 3, dateText.getId(), 4, AppTypography.getColumnSpacing())
        constraintSetBuilder.connect(divider.getId(), 6, 0, 6)
        constraintSetBuilder.connect(divider.getId(), 7, 0, 7)
        constraintSetBuilder.connect(divider.getId(), 3, dateText.getId(), 4, AppTypography.getColumnSpacing())
        // The counter is pinned to the row's end, with the icon 6 units before it.
        constraintSetBuilder.connect(likeCounter.getId(), 7, 0, 7, AppTypography.scaled(24))
        constraintSetBuilder.connect(likeCounter.getId(), 3, likeIcon.getId(), 3)
        constraintSetBuilder.connect(likeCounter.getId(), 4, likeIcon.getId(), 4)
        // Height 0 (match constraint) stretches the counter between the icon's top and bottom, so
        // its text lines up with the icon.
        constraintSetBuilder.constrainHeight(likeCounter.getId(), 0)
        constraintSetBuilder.connect(likeIcon.getId(), 7, likeCounter.getId(), 6, AppTypography.scaled(6))
        val likeIconId = likeIcon.getId()
        // Bias 0.5 centers the like icon vertically on the date line.
        constraintSetBuilder.center(likeIconId, dateText.getId(), 3, 0, dateText.getId(), 4, 0, 0.5f)
        constraintSetBuilder.connect(likeButtonOverlay.getId(), 6, likeIcon.getId(), 6)
        constraintSetBuilder.connect(likeButtonOverlay.getId(), 7, likeCounter.getId(), 7)
        constraintSetBuilder.connect(likeButtonOverlay.getId(), 3, likeIcon.getId(), 3)
        constraintSetBuilder.connect(likeButtonOverlay.getId(), 4, likeIcon.getId(), 4)
        // Width and height 0 make the overlay span from the icon's start to the counter's end and
        // across the icon's height, forming the tap area.
        constraintSetBuilder.constrainWidth(likeButtonOverlay.getId(), 0)
        constraintSetBuilder.constrainHeight(likeButtonOverlay.getId(), 0)
        constraintSetBuilder.applyTo(this)
        // Paints the count and colors once the views exist.
        updateLikesState()
    }

    private fun toggleAnswerLike() {
        // A null flag counts as not liked.
        val wasLiked = answer.flag == true
        val isLiked = !wasLiked
        val apiManager: BaseFeedLoader = apiManager
        val targetKey = answer.id
        val refreshTask = weakCallback { updateLikesState() }
        // Update the loader's cached copy of this answer, then refresh the like views
        val targetAnswer = apiManager.items.filterIsInstance<ScoredExercise>().find { it.id == targetKey }
        targetAnswer?.let {
            it.flag = isLiked
            val baseCount = it.position ?: 0
            val delta = if (wasLiked) -1 else 1
            // Example: liked with position 5 gives 4, not liked with null gives 1, and liked with
            // 0 stays 0 because of maxOf.
            it.position = maxOf(0, baseCount + delta)
        }
        refreshTask.invoke()
    }

    private fun updateLikesState() {
        // A null position is shown as "0".
        likeCounter.setText((answer.position ?: 0).toString())
        // Liked shows counter and icon tint in green; anything else, including null, shows grey.
        if (answer.flag == true) {
            likeCounter.setTextColor(Color.parseColor("#3CBB5F"))
            likeIcon.setColorFilter(Color.parseColor("#3CBB5F"))
        } else {
            likeCounter.setTextColor(Color.parseColor("#878787"))
            likeIcon.setColorFilter(Color.parseColor("#878787"))
        }
    }
}
