package app.layouts

import android.view.ViewGroup
import com.puzzleenglish.main.R
import app.ui.util.AbstractDecoder

/** A title with a back arrow before it and a forward arrow after it. */
class PrevNextHeader(title: String) : LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT) {
    val prevButton = CachedImageView(R.drawable.ic_arrow_catalog_right, true).apply { rotation = 180f }
    val titleView = StyledTextView(title)
    val nextButton = CachedImageView(R.drawable.ic_arrow_catalog_right, true)

    init {
        addView(prevButton)
        addView(titleView)
        addView(nextButton)
        AbstractDecoder.applyConstraints(this, ConstraintSetApplier(ConstraintSetApplier.KIND_PREV_NEXT_HEADER, this))
    }
}
