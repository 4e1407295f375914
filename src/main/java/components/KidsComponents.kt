/*
 * Material3 wrappers for the kids screens' text and drawable images, whose defaults match Text's
 * own, so callers pass only what differs.
 */
package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/** A text of the kids screens. */
@Composable
fun KidsText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    // The arguments after fontSize are named because Text's positional order puts other parameters
    // there. With Clip and Int.MAX_VALUE, lines are unlimited unless a caller sets them.
    Text(text, modifier, color, fontSize, fontWeight = fontWeight, textAlign = textAlign, overflow = overflow, maxLines = maxLines)
}

/** A drawable of the kids screens, with no content description. */
@Composable
fun KidsImage(@DrawableRes id: Int, modifier: Modifier = Modifier) {
    // A null content description keeps the image out of accessibility services, so it suits only
    // decorative drawables.
    Image(painterResource(id), null, modifier)
}
