package boardui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppColors

/**
 * The marker under the selected step chip: a short vertical bar. [Content] is called with the
 * composer passed by hand (the chip rows' lambda), through [DragHandleCalls].
 */
object DragHandle {
    fun Content(modifier: Modifier, composer: Composer, changed: Int) = DragHandleCalls.content(modifier, composer, changed)
}

/** The marker itself. */
@Composable
fun DragHandleMark(modifier: Modifier) {
    androidx.compose.foundation.layout.Box(
        modifier.width(2.dp).height(12.dp).background(AppColors.positive, RoundedCornerShape(1.dp))
    )
}
