package common

import android.view.View

/** The views a hint step cuts out of its dimmed background: the target itself (as the other hint steps pass it). */
fun hintArea(view: View): List<View> = listOf(view)
