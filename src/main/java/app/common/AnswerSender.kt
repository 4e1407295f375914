package app.common

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the app's background jobs (requests, cache writes, syncs) off the main thread. The
 * launching calls return at once; [runTask] and [fetchAnswers] suspend until the job's result.
 */
object AnswerSender {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Receives the Google sign-in result (request code 2348). */
    @JvmStatic
    var googleCallback: (Intent?) -> Any? = {}

    @JvmStatic
    fun launch(job: suspend () -> Any?): Job = scope.launch { job() }

    @JvmStatic
    fun send(job: suspend () -> Any?): Job = launch(job)

    @JvmStatic
    fun post(job: suspend () -> Any?): Job = launch(job)

    @JvmStatic
    fun invoke(job: suspend () -> Any?): Job = launch(job)

    @JvmStatic
    fun logIn(job: suspend () -> Any?): Job = launch(job)

    @JvmStatic
    fun runInBackground(job: suspend () -> Any?): Job = launch(job)

    /** Runs [job] on the background dispatcher and gives back its result. */
    suspend fun runTask(job: suspend () -> Any?): Any? = withContext(Dispatchers.IO) { job() }

    suspend fun fetchAnswers(job: suspend () -> Any?): Any? = runTask(job)
}
