package views

import android.content.Context
import android.view.ViewGroup
import app.layouts.CachedImageView
import constraints.ConstraintHelper

/** The icon builder WordMaxiPopup calls: ConstraintHelper.createImageView under the name it uses. */
object ViewBuilders {
    fun addIcon(imgResource: Int, isInvisible: Boolean, context: Context?, mask: Int, container: ViewGroup): CachedImageView =
        ConstraintHelper.createImageView(imgResource, isInvisible, context, mask, container)
}
