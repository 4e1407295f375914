package views

import app.callbacks2.overlayCopy
import app.layouts.StyledTextView

/** A [StyledTextView] showing this string at [textSize] sp. */
fun String.toStyledTextView(textSize: Float): StyledTextView =
    StyledTextView(this).also { it.textSize = textSize }

/** [app.callbacks2.overlayCopy] with every argument as given (no defaults taken). */
fun StyledTextView.overlayCopy(container: app.layouts.LineContainerLayout?, horizontalPadding: Int, offset: Int,
                               backgroundColor: Int, animate: Boolean): StyledTextView =
    overlayCopy(container, horizontalPadding, offset, backgroundColor, animate, 0)

/** A [StyledTextView] showing [text] at [fontSize] sp (the caller adds it). */
fun createText(text: String, fontSize: Float): StyledTextView = text.toStyledTextView(fontSize)
