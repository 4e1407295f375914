package models

/** A level course of the personal plan: the "/courses" answer's course plan. */
typealias Course = app.evsator.CoursePlan
