/*
 * Turns a block that builds a view model into a provider: each call returns a fresh
 * ViewModelFactory that runs the block and casts its result.
 */
package app.fragments.courses.teacher.work

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.callbacks2.ViewModelFactory

class ViewModelByFactoryProvider1(val viewModelBlock: () -> Any?): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ViewModelFactory {
            // A block result that isn't a ViewModel fails on this cast, when the factory runs.
            return@ViewModelFactory viewModelBlock() as ViewModel
        }
    }

}
