package app.layouts

import android.graphics.Color
import android.view.ViewGroup
import app.evsator.BaseItem
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R

/**
 * Like counter of a content item: a square like icon as high as the block and the number of likes
 * after it, in text of size [iconSize]. [refresh] redraws the number from [previewData].
 */
class InfoBlock(
    iconSize: Float,
    minHeight: Int,
    val previewData: Any
) : LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, minHeight) {

    val icon: CachedImageView = CachedImageView(R.drawable.ic_like, true)
    val iconView: CachedImageView get() = icon

    var label: StyledTextView? = StyledTextView().apply {
        textSize = iconSize
        setTextColor(Color.parseColor("#111111"))
    }
    val countText: StyledTextView? get() = label

    init {
        setBackgroundColor(Color.TRANSPARENT)
        addView(icon)
        label?.let { addView(it) }
        refresh()
        AbstractDecoder.applyConstraints(this, ConstraintSetApplier(ConstraintSetApplier.KIND_INFO_BLOCK, this))
    }

    fun refresh() {
        label?.text = ((previewData as? BaseItem)?.numLikes ?: 0).toString()
    }
}
