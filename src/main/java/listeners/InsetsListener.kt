package listeners

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.internal.ViewUtils

/**
 * Insets callback for a bar at the bottom of the screen: the navigation bar's inset is added to
 * the bar's own bottom padding, so its items stay above the system bar. [kind] is the caller's
 * case number; the bottom bar is the only one.
 */
class InsetsListener(val kind: Int) : ViewUtils.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat,
        initialPadding: ViewUtils.RelativePadding
    ): WindowInsetsCompat {
        initialPadding.bottom += insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        initialPadding.applyToView(view)
        return insets
    }
}
