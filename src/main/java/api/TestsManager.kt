package api

import app.evsator.LevelTestHistory
import app.evsator.TestPreviewInfo

/** Test results the profile asks for. */
object TestsManager {
    /** The level test results of every period, delivered once all of them have answered. */
    @Suppress("UNCHECKED_CAST")
    fun requestLevelResults(callback: (List<LevelTestHistory>) -> Unit) {
        TestPreviewInfo.requestResults { results: Any? -> callback(results as List<LevelTestHistory>) }
    }
}
