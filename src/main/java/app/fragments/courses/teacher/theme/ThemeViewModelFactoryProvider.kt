/*
 * Supplies a factory that wraps viewModelBlock in ThemeViewModelStoreProvider and passes it to
 * ViewModelFactory; each invocation builds a new factory.
 */
package app.fragments.courses.teacher.theme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.callbacks2.ViewModelFactory

class ThemeViewModelFactoryProvider(private val viewModelBlock: () -> ViewModel) : () -> ViewModelProvider.Factory by {
    ViewModelFactory(ThemeViewModelStoreProvider(viewModelBlock))
}
