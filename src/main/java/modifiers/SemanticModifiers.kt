package modifiers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A rounded [backColor] background with [padding] inside it. */
fun Modifier.id(padding: Dp, backColor: Color): Modifier =
    background(backColor, RoundedCornerShape(8.dp)).padding(padding)

/** Clickable with [label] read out for the click; [ripple] shows the press indication. */
fun Modifier.semanticClickable(label: String?, ripple: Boolean, onClick: () -> Unit): Modifier =
    labeledClickable(label, ripple, onClick)
