@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.composable.ComposableContent
import app.functions.BinaryFunction
import app.functions.TernaryFunction
import app.layout.ContentInsets
import kotlin.jvm.internal.Lambda

class ScreenLayoutLambda(
    @JvmField val textField: BinaryFunction,
    @JvmField val placeholder: TernaryFunction?,
    @JvmField val label: BinaryFunction?,
    @JvmField val leading: BinaryFunction?,
    @JvmField val trailing: BinaryFunction?,
    @JvmField val prefix: BinaryFunction?,
    @JvmField val suffix: BinaryFunction?,
    @JvmField val singleLine: Boolean,
    @JvmField val animationProgress: Float,
    @JvmField val onLabelMeasured: (Any?) -> Unit,
    @JvmField val container: ComposableContent,
    @JvmField val supporting: BinaryFunction?,
    @JvmField val padding: ContentInsets,
    @JvmField val changed: Int,
    @JvmField val changedHigh: Int,
) : Lambda<Any?>(2), BinaryFunction {
    // Restarts the field layout with the captured arguments.
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        (p2 as Number).toInt()
        // Setting bit 0 makes the restarted call run instead of skip.
        val flags = updateChangedFlags(changed or 1)
        // At three bits per parameter, 13 parameters don't fit one Int, so changedHigh carries the
        // rest. It is passed on without the forcing bit.
        val flagsHigh = updateChangedFlags(changedHigh)
        FieldComposables.fieldLayout(
            textField,
            placeholder,
            label,
            leading,
            trailing,
            prefix,
            suffix,
            singleLine,
            animationProgress,
            onLabelMeasured,
            container,
            supporting,
            padding,
            composer,
            flags,
            flagsHigh,
        )
        return Unit
    }
}
