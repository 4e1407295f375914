/*
 * A toggle that shows whether the item passed to setData is in DictionaryRepository, and
 * refreshState swaps the icon and colors to match. While attached, it observes the repository's
 * stateLock and refreshes when notified. Each refresh rebinds the click so that it flips the state
 * just shown.
 */
package app.buttons

import android.content.Context
import app.EvsaTor.DictionaryRepository
import app.billing.AppContext
import app.callbacks2.AppTypography
import com.puzzleenglish.main.R

class DictionaryToggleButton @JvmOverloads constructor(side: Int = AppTypography.scaled(48), context: Context = AppContext.activity!!) : ColoredImageButton((side), null, null, context) {

    var stateCallback: ((Boolean) -> Unit)? = null

    private var data: Any? = null

    override val imageResId: Int
        get() = R.drawable.ic_add_to_dictionary

    override fun onAttachedToWindow()
    {
        super.onAttachedToWindow()

        DictionaryRepository.instance.stateLock.addObserver(this, weakCallback({ refreshState() }))
    }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()

        DictionaryRepository.instance.stateLock.removeObserver(this)
    }

    fun setData(data: Any?)
    {
        this.data = data

        refreshState()
    }

    fun refreshState()
    {
        // With no data set, nothing is redrawn and any earlier click binding stays in place.
        val item = data ?: return

        val isSuggested = DictionaryRepository.instance.containsItem(item)

        if (isSuggested)
        {
            showActive()

            imageView.setImageDrawable(R.drawable.ic_remove_from_dictionary)
        }
        else
        {
            showInactive()

            imageView.setImageDrawable(R.drawable.ic_add_to_dictionary)
        }

        stateCallback?.invoke(isSuggested)

        // The captured isSuggested is the state just drawn, so a click always acts on what the
        // user currently sees.
        onClickCallback = { DictionaryRepository.instance.setItemSuggested(item, isSuggested) }
    }

}
