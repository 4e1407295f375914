package android.support.v4.media.session

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The app's content slot (TeacherLessonVideoFragment's video box; StepTextLambda restarts it with
 * the same arguments): the content is drawn with the caller's modifier. What `selected` changes
 * can't be read from its callers (the Kotlin caller leaves it at its default): it is not used.
 */
object zzb {
    @JvmStatic
    @Composable
    fun zzd(modifier: Modifier, selected: Boolean = false, content: @Composable (Modifier) -> Unit) {
        content(modifier)
    }
}
