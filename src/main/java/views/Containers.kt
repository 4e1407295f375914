package views

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import constraints.ConstraintHelper

// ConstraintHelper's make-and-add steps in the form their callers use: the activity's context,
// the new view added to [parent].

/** A layout of [width] by [height] added to [parent] (ConstraintHelper.addLineContainer). */
fun createLinearContainer(width: Int = MATCH_PARENT, height: Int = MATCH_PARENT, parent: ViewGroup): LineContainerLayout =
    ConstraintHelper.addLineContainer(width, height, null, 0, parent)

fun verticalContainer(width: Int = MATCH_PARENT, height: Int = MATCH_PARENT, parent: ViewGroup): LineContainerLayout =
    createLinearContainer(width, height, parent)

/** An image view added to [parent] (ConstraintHelper.createImageView). */
fun imageView(imgResource: Int, isInvisible: Boolean = false, parent: ViewGroup): CachedImageView =
    ConstraintHelper.createImageView(imgResource, isInvisible, null, 0, parent)
