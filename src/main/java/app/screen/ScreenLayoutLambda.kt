/*
 * Restart lambda that calls FieldComposables.fieldLayout again with the arguments captured from
 * the earlier call, so Compose can recompose that layout on its own. The incoming changed value is
 * read but ignored, and the stored masks are passed on instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.internal.ComposableLambda
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import app.layout.ContentInsets
import kotlin.jvm.internal.Lambda

class ScreenLayoutLambda(
    @JvmField val textField: Function2<Any?, Any?, Any?>,
    @JvmField val placeholder: Function3<Any?, Any?, Any?, Any?>?,
    @JvmField val label: Function2<Any?, Any?, Any?>?,
    @JvmField val leading: Function2<Any?, Any?, Any?>?,
    @JvmField val trailing: Function2<Any?, Any?, Any?>?,
    @JvmField val prefix: Function2<Any?, Any?, Any?>?,
    @JvmField val suffix: Function2<Any?, Any?, Any?>?,
    @JvmField val singleLine: Boolean,
    @JvmField val animationProgress: Float,
    @JvmField val onLabelMeasured: (Any?) -> Unit,
    @JvmField val container: ComposableLambda,
    @JvmField val supporting: Function2<Any?, Any?, Any?>?,
    @JvmField val padding: ContentInsets,
    @JvmField val changed: Int,
    @JvmField val changedHigh: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    // Restarts the field layout with the captured arguments.
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        (p2 as Number).toInt()
        // Setting the lowest bit of the first mask marks the call as forced, and both masks go
        // through updateChangedFlags before they are reused.
        val flags = updateChangedFlags(changed or 1)
        val flagsHigh = updateChangedFlags(changedHigh)
        // The composer and both masks go last, after the captured slot lambdas, the flags and the
        // padding.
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
