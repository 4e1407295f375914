package app.evsator

import app.api.ApiClient
import app.billing.AppUtils
import app.billing.StringState

/** Loads a level test. */
object TestsApiManager {
    /** Loads the test [testCode]; [onSuccess] gets it, [onFailure] a failed request or a reply that doesn't read. */
    fun loadTest(testCode: String, onSuccess: (TestResult) -> Unit, onFailure: () -> Unit) {
        ApiClient().fetchDefault({ state: StringState ->
            parseTest(if (state.value) state.body else null, onSuccess, onFailure)
        }, "/testing/level-test/$testCode")
    }

    /** Reads a test from its reply; a missing or unreadable reply goes to [onFailure]. */
    @Suppress("UNCHECKED_CAST")
    fun parseTest(response: String?, onSuccess: (TestResult) -> Unit, onFailure: () -> Unit) {
        val test = response?.let { AppUtils.decodeFromJson(it, TestResult.Companion.serializer() as kotlinx.serialization.KSerializer<TestResult>) }
        if (test != null) onSuccess(test) else onFailure()
    }
}
