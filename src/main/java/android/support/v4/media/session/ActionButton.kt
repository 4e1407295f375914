/*
 * Shows a full-width button that only allows clicks when three things hold: the caller enables it,
 * an optional start-up delay has passed, and it is not loading. A remembered flag tracks the
 * delay, and an effect keyed on the delay sets that flag later.
 */
package android.support.v4.media.session

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * The lesson's full-width action button: [text] with an optional [icon] before it, a progress ring
 * while [loading]; it becomes enabled [enableDelayMs] after it shows (0: at once).
 */
@Composable
fun LessonActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier?,
    enabled: Boolean,
    loading: Boolean,
    enableDelayMs: Long,
    icon: (@Composable () -> Unit)?
) {
    // Starts true when the delay is zero or negative, so such a delay never holds the button back.
    val ready = remember { mutableStateOf(enableDelayMs <= 0L) }
    // With 500 ms, the button stays disabled for half a second after it first shows.
    LaunchedEffect(enableDelayMs) {
        if (enableDelayMs > 0L) {
            delay(enableDelayMs)
            ready.value = true
        }
    }
    // While loading is true, the button cannot be clicked, even when enabled and ready are both
    // true.
    Button(
        onClick = onClick,
        modifier = (modifier ?: Modifier).fillMaxWidth().padding(16.dp),
        enabled = enabled && ready.value && !loading
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The progress ring replaces the icon, so the icon is hidden while loading.
            if (loading) CircularProgressIndicator() else icon?.invoke()
            Text(text)
        }
    }
}
