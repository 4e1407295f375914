package app.evsator

/** The name the plan screens use for [planning.PersonalPlanApi]. */
typealias PersonalPlanApi = planning.PersonalPlanApi
