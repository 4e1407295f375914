/*
 * Builds every view model by calling the stored lambda, ignoring the requested class and extras
 * and casting the result unchecked to the requested type.
 */
package app.callbacks2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(private val initializer: () -> ViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>, extras: CreationExtras): VM {
        return initializer() as VM
    }
}
