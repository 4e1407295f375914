/*
 * Delegates to viewModelBlock, so each invocation returns whatever that block creates.
 */
package app.fragments.courses.teacher.theme

import androidx.lifecycle.ViewModel

class ThemeViewModelStoreProvider(private val viewModelBlock: () -> ViewModel) : () -> ViewModel by {
    viewModelBlock()
}
