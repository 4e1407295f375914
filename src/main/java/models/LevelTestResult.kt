package models

/** The user's level-test result shown on the change-course screen: the level-test history of the current period (zzal kind 28). */
typealias LevelTestResult = app.evsator.LevelTestHistory
