package ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import theme.isTabletScreen

/** [value] sp, scaled by 1.5 on a tablet like the other sizes (truncated, as scaled() does). */
@Composable
fun scaledSp(value: Int): TextUnit = (if (isTabletScreen()) (value * 1.5f).toInt() else value).sp
