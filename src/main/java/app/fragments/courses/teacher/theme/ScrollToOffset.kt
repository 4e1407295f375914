package app.fragments.courses.teacher.theme

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

// Scrolls so that position y ends up 10 px below the top of the viewport.
internal suspend fun ScrollState.scrollToOffset(y: Int) {
    val m = 10
    // Scrolls by a delta from the current position, e.g. y=250, value=100 scrolls by 140.
    this.animateScrollBy((y - m - this.value).toFloat())
}
