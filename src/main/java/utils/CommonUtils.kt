package utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Launches the app's small suspend tasks: [launchOnMain] on the main thread, [launchTask] in the
 * background.
 */
object CommonUtils {
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun launchOnMain(task: suspend () -> Any?): Job = mainScope.launch { task() }

    @JvmStatic
    fun launchTask(task: suspend () -> Any?): Job = backgroundScope.launch { task() }
}
