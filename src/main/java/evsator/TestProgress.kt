package evsator

import app.evsator.LevelTestType

/** One level-test period's answer counts (CaseHandler 23): count and level stay null when the reply had none. */
data class TestProgress(
    val type: LevelTestType,
    val count: Int?,
    val level: Int?
)

/** Gets the list once it holds one entry per test period. */
typealias TestCountsCallback = (List<TestProgress>) -> Unit

/** Called after each video piece is stored (CaseHandler 18). */
typealias ProgressCallback = () -> Unit
