package models

/** The personal plan's server calls: the mentor schedule API (the change-course screen's loader hands it on as that). */
typealias PlanManager = app.evsator.MentorScheduleApi
