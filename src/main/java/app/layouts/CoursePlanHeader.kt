/*
 * Builds the header card for a course plan: a white card holding a level picture beside the course
 * key and title. With showBanner, the card gets a colored border and a small localized label
 * pinned to the header's top. Without it, the card is rounded and raised instead. The views are
 * added first and then placed with ConstraintSet calls.
 */
package app.layouts

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import com.puzzleenglish.main.R
import constraints.ConstraintHelper
import constraints.applyConstraints
import localization.Strings
import app.evsator.CoursePlan
import content.ContentRepository
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground

class CoursePlanHeader(course: CoursePlan, showBanner: Boolean) : SessionState(height = -2) {

    init {
        setBackgroundColor(Color.TRANSPARENT)
        val card = SessionState(height = -2)
        addView(card)
        if (showBanner) {
            val color = Color.parseColor("#7099F6")
            // The border color is reused as the label's fill, so the two match.
            card.setStrokeBackground(AppTypography.scaled(10).toFloat(), Color.WHITE, AppTypography.scaled(3), color)
            val frontend = StyledTextView(Strings.localized("personal_plan_for_your_level"), FontWeight.MEDIUM).apply {
                setTextSize(12f)
                setTextColor(Color.WHITE)
                setPaddingRelative(
                    AppTypography.scaled(30),
                    AppTypography.scaled(4),
                    AppTypography.scaled(30),
                    AppTypography.scaled(4)
                )
                setCornerRadiusAndColor(AppTypography.scaled(6).toFloat(), color)
            }
            addView(frontend)
            val c = ConstraintSet()
            c.clone(this@CoursePlanHeader)
            // The label is pinned to the header's top and centered, and because it is added after
            // the card it draws over the card.
            c.centerHorizontally(
                ConstraintHelper.connectAndGetId(ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, c, frontend),
                0
            )
            // The card starts 12 units minus half the 3-unit stroke below the top. If scaled
            // returned its input, this would be 12 - 1 = 11, since integer division drops the
            // half.
            c.connect(
                card.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                AppTypography.scaled(12) - AppTypography.scaled(3) / 2
            )
            c.applyTo(this@CoursePlanHeader)
        } else {
            card.setCornerRadiusAndColor(AppTypography.getTextScale() * 2, Color.WHITE)
            card.addElevation()
        }
        // Picture chosen by the position of the course level
        val sequenceImg = when (ContentRepository.findLevel(course.sequence).second.ordinal) {
            // Ordinals 0, 1 and anything above 5 all fall back to the default picture.
            2 -> R.drawable.ic_puzzle_green_blue
            3 -> R.drawable.img_skill_themes
            4 -> R.drawable.img_blue_had
            5 -> R.drawable.img_goal_self_study
            else -> R.drawable.img_blue_bear
        }

        val coursePlanImageView = ConstraintHelper.createImageView(sequenceImg, false, null, 6, card)

        // The trailing newline puts the title on its own line, and a null title shows as nothing
        // below the key.
        val keyText = course.key + "\n"
        val titleText = (course.title ?: "")
        val courseText = StyledTextView().apply {
            // keyText already ends in a newline, so the 6sp newline adds a short extra line as a gap
            // between key and title.
            setSpannableText(
                TextSpan(keyText, FontSpan(weight = FontWeight.MEDIUM, fontSize = 18), color = Color.parseColor("#3E59B9")),
                TextSpan("\n", FontSpan(weight = FontWeight.REGULAR, fontSize = 6), color = null),
                TextSpan(titleText, FontSpan(weight = FontWeight.REGULAR, fontSize = 14), color = Color.parseColor("#111111")),
            )
        }
        card.addView(courseText)

        // The picture is a fixed 64-unit square, and the text's start edge is tied to the
        // picture's end edge.
        val imgSize = AppTypography.scaled(64)
        card.applyConstraints {
            constrainWidth(coursePlanImageView.id, imgSize)
            constrainHeight(coursePlanImageView.id, imgSize)
            connect(courseText.id, ConstraintSet.START, coursePlanImageView.id, ConstraintSet.END)
        }
    }
}
