/*
 * Embeds an Android view in Compose, built by an InteropViewFactory made from the given arguments;
 * no update block is given, so arguments that change after the view is created are not pushed to
 * it here.
 */
package app.board

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import kotlin.jvm.internal.Ref

@Composable
fun ViewInteropContent(
    checked: Boolean,
    selected: Boolean,
    onCheckedChange: (String) -> Unit,
    imageResource: Ref.ObjectRef<Any?>,
    text: String,
    onTextChange: (String) -> Unit,
    modifier: Modifier
) {
    AndroidView(
        factory = InteropViewFactory(
                checked,
                selected,
                onCheckedChange,
                imageResource,
                text,
                onTextChange
        ),
        modifier = modifier
    )
}
