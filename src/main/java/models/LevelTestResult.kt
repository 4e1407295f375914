package models

/** The user's level-test result shown on the change-course screen: the level number and when it was taken. */
class LevelTestResult(val level: Int?, val date: String?)
