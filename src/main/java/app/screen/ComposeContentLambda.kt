/*
 * Composable content lambda that renders an input field through InputFields.render with the values
 * captured at construction, unless Compose lets it skip. It builds a size-constrained modifier and
 * a brush from the field colors' accent. It wraps the decoration in a DecorationContentLambda
 * registered with ComposableContents under a fixed key. It then passes these, together with the
 * editor value, the action callback and the options, to the renderer.
 */
package app.screen

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import app.composable.ComposableContents
import app.callbacks2.AppTypography as Dimensions
import app.field.InputActions
import app.field.InputFields
import app.field.InputOptions
import kotlin.jvm.functions.Function2
import app.graphics.ColorBrush
import app.graphics.GraphicsShape
import app.input.EditorValue
import app.interaction.InteractionState
import app.locals.AndroidLocals
import androidx.compose.ui.Modifier
import app.response.ResponseData
import app.style.TextAppearance
import com.puzzleenglish.main.R
import kotlin.jvm.internal.Lambda
import ui.actions.DispatchingHandler

class ComposeContentLambda(
    @JvmField val modifier: Modifier,
    response: ResponseData,
    @JvmField val state: FieldColors,
    @JvmField val controller: EditorValue,
    @JvmField val onAction: (EditorValue) -> Unit,
    @JvmField val enabled: Boolean,
    @JvmField val colors: TextAppearance,
    @JvmField val theme: InputOptions,
    @JvmField val typography: InputActions,
    @JvmField val expanded: Boolean,
    @JvmField val rows: Int,
    @JvmField val columns: Int,
    @JvmField val callbacks: DispatchingHandler?,
    @JvmField val scrollState: InteractionState,
    @JvmField val content: Function2<Any?, Any?, Any?>,
    @JvmField val footer: Function2<Any?, Any?, Any?>,
    @JvmField val placeholder: GraphicsShape,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    // Skips when nothing changed, otherwise renders the field with the captured arguments.
    @OptIn(InternalComposeApi::class)
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // p2 is the changed mask: the body runs unless its low two bits equal 2 while the composer
        // is skipping, and in that case the group is skipped further down.
        if (((p2 as Number).toInt() and 3) != 2 || !composer.skipping) {
            val baseModifier = modifier.then(Modifier)
            composer.consume(AndroidLocals.LOCAL_CONFIGURATION)
            (composer.consume(AndroidLocals.LOCAL_CONTEXT) as Context).resources
                .getString(R.string.default_error_message)
            val baseSize = Dimensions.BASE_SIZE
            // The field receives this sized modifier, built from the captured modifier with the
            // FieldDefaults minimum width and height, rather than the captured modifier itself.
            val sizedModifier = androidx.compose.foundation.layout.zzc.zza(
                baseModifier,
                FieldDefaults.MIN_WIDTH,
                FieldDefaults.MIN_HEIGHT,
            )
            val brush = ColorBrush(state.accentColor)
            // The decoration gets the same controller, enabled and expanded flags, callbacks and
            // interaction state as the field, so both draw on one set of inputs.
            val decoration = ComposableContents.create(
                -757328870,
                DecorationContentLambda(
                    controller,
                    enabled,
                    expanded,
                    callbacks,
                    scrollState,
                    content,
                    footer,
                    state,
                    placeholder,
                ),
                composer,
            )
            // The trailing 0 is the changed mask handed to render, and the null sits between the
            // callbacks and the scroll state.
            InputFields.render(
                controller,
                onAction,
                sizedModifier,
                enabled,
                colors,
                theme,
                typography,
                expanded,
                rows,
                columns,
                callbacks,
                null,
                scrollState,
                brush,
                decoration,
                composer,
                0,
            )
            return Unit
        }
        composer.skipToGroupEnd()
        return Unit
    }
}
