/*
 * Wraps the Material 3 Icon so a screen passes only a drawable resource id, an optional modifier
 * and a required tint.
 */
package components

import androidx.annotation.DrawableRes
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

/** A drawable icon in the given tint. */
@Composable
fun PEIcon(@DrawableRes id: Int, modifier: Modifier = Modifier, tint: Color) {
    // The null content description marks the icon as decorative, so accessibility services skip
    // it.
    Icon(painterResource(id), null, modifier, tint)
}
