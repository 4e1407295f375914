package ui

import android.view.View
import app.callbacks2.addElevation
import app.callbacks2.setStrokeBackground

/** The card look WordMaxiPopup gives its blocks, handing on to the app's view helpers. */
object ViewStyling {
    /** A rounded background with a border (app.callbacks2.setStrokeBackground). */
    fun setRoundedBorder(view: View, cornerRadius: Int, backgroundColor: Int, strokeWidth: Int, strokeColor: Int) =
        view.setStrokeBackground(cornerRadius, backgroundColor, strokeWidth, strokeColor)

    fun setRoundedBorder(view: View, cornerRadius: Float, backgroundColor: Int, strokeWidth: Int, strokeColor: Int) =
        view.setStrokeBackground(cornerRadius, backgroundColor, strokeWidth, strokeColor)

    /** The card's shadow (app.callbacks2.addElevation). */
    fun applyCardStyle(view: View) = view.addElevation()
}
