package models

/** A course's level: the app's content level. */
typealias CourseLevel = app.evsator.Level2
