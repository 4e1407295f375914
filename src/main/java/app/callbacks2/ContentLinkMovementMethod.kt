package app.callbacks2

import android.text.method.LinkMovementMethod

/**
 * The movement method of texts with links (descriptions, comments): taps on link spans open them,
 * as with [LinkMovementMethod]. One instance serves every text view.
 */
object ContentLinkMovementMethod : LinkMovementMethod()
