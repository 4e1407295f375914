/*
 * Works as a function from Context to InteractiveTextView, so it fits where such a lambda is
 * expected; each call builds a new view with the stored font, size and color, and sets the text
 * through setHtmlString.
 */
package app.board

import android.content.Context
import app.layouts.InteractiveTextView
import app.callbacks2.FontWeight

class TextViewFactory(
        val font: FontWeight,
        val textSize: Float,
        val textColor: Int,
        val text: String
) : Function1<Context, InteractiveTextView> {
    override fun invoke(context: Context): InteractiveTextView {
        return InteractiveTextView(context, "").apply {
            setFont(this@TextViewFactory.font)
            setTextSize(this@TextViewFactory.textSize)
            setTextColor(this@TextViewFactory.textColor)
            setHtmlString(this@TextViewFactory.text)
        }
    }
}
