package utils

import android.view.View
import androidx.core.view.doOnLayout

/** Runs [block] once [view] has been laid out (at once if it already is). */
fun runAfterLayout(view: View, block: () -> Unit) {
    view.doOnLayout { block() }
}
