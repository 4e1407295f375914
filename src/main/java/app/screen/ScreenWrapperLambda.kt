/*
 * Restart lambda that calls FieldComposables.textField again with the captured editor value,
 * callbacks, options and colors, so Compose can recompose the text field by itself. The composer
 * comes from the first argument, and the second is only read as a number.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.field.InputActions
import app.field.InputOptions
import kotlin.jvm.functions.Function2
import app.graphics.GraphicsShape
import app.input.EditorValue
import androidx.compose.ui.Modifier
import app.style.TextAppearance
import kotlin.jvm.internal.Lambda
import ui.actions.DispatchingHandler

class ScreenWrapperLambda(
    @JvmField val controller: EditorValue,
    @JvmField val onAction: (EditorValue) -> Unit,
    @JvmField val modifier: Modifier,
    @JvmField val enabled: Boolean,
    @JvmField val colors: TextAppearance,
    @JvmField val header: Function2<Any?, Any?, Any?>?,
    @JvmField val footer: Function2<Any?, Any?, Any?>?,
    @JvmField val callbacks: DispatchingHandler?,
    @JvmField val theme: InputOptions,
    @JvmField val typography: InputActions,
    @JvmField val expanded: Boolean,
    @JvmField val rows: Int,
    @JvmField val columns: Int,
    @JvmField val placeholder: GraphicsShape,
    @JvmField val state: FieldColors,
    changed: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    // Restarts the text field with the captured arguments.
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        (p2 as Number).toInt()
        // The changed mask handed on is a fixed value run through updateChangedFlags, not one
        // derived from the incoming argument.
        val flags = updateChangedFlags(113443201)
        // The arguments follow the order of the captured fields, with the composer and the mask
        // added at the end.
        FieldComposables.textField(
            controller,
            onAction,
            modifier,
            enabled,
            colors,
            header,
            footer,
            callbacks,
            theme,
            typography,
            expanded,
            rows,
            columns,
            placeholder,
            state,
            composer,
            flags,
        )
        return Unit
    }
}
