package state

import androidx.compose.ui.graphics.Color

/**
 * How the pair board's answer slots are framed: an empty slot, the slot the answer area fills now
 * ([current]), and an answered slot, right or with a wrong try before it.
 */
class PairStyle(val empty: Color, val current: Color, val right: Color, val wrong: Color)
