package viewfactory

import android.content.Context
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks2.FontWeight
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import constraints.ConstraintHelper

// The view builders WordTrainingSettingsPopup calls, handing on to the ones its sibling popups use.

/** A StyledTextView in the default-mask form. */
fun createStyledTextView(string: String?, font: FontWeight?, context: Context?, mask: Int): StyledTextView =
    StyledTextView(string, font, context, mask)

/** A full-width bar of [height] added at the end of this layout (as WordMaxiPopup builds its top bar). */
fun ConstraintLayout.createTopContainer(height: Int): LineContainerLayout =
    LineContainerLayout(height = height).also { addView(it) }

/** An icon added to this layout (ConstraintHelper.createImageView, as WordMaxiPopup adds its close icon). */
fun ConstraintLayout.createIconView(imgResource: Int, isInvisible: Boolean): CachedImageView =
    ConstraintHelper.createImageView(imgResource, isInvisible, null, 4, this)

/** Text size and colour set and [child] added to [container] (ConstraintHelper.styleText). */
fun TextView.setTextWithAttributes(size: Float, color: String, container: ConstraintLayout, child: TextView) =
    ConstraintHelper.styleText(this, size, color, container, child)
