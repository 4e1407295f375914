package modifiers

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** Clickable with [label] read out for the click; [ripple] shows the press indication. */
fun Modifier.labeledClickable(label: String?, ripple: Boolean, onClick: () -> Unit): Modifier = composed {
    clickable(remember { MutableInteractionSource() }, if (ripple) LocalIndication.current else null, onClickLabel = label, onClick = onClick)
}

/** Clickable without the press indication, whatever [ripple] says. */
fun Modifier.clickableNoRipple(label: String?, @Suppress("UNUSED_PARAMETER") ripple: Boolean, onClick: () -> Unit): Modifier =
    labeledClickable(label, false, onClick)

fun Modifier.peClickable(label: String?, ripple: Boolean, onClick: () -> Unit): Modifier =
    labeledClickable(label, ripple, onClick)
