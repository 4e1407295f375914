package app.evsator

/** A course of the personal plan ("app.EvsaTor.PlanCourse"): the model is [CoursePlan]. */
typealias PlanCourse = CoursePlan
