package app.fragments.plan

import app.evsator.CoursePlan
import app.evsator.MentorScheduleApi

// Statement of PersonalPlanStartCourseFragment left out: it calls MentorScheduleApi.createCustomPlan in a form
// that stands nowhere (no plan settings, a callback taking the CoursePlan), and the call that loads a LEVEL plan
// can't be read: createCustomPlan posts a custom plan's settings, and no endpoint or method for a level plan
// stands in the tree. Kept aside, not built: see README.

private fun leftOutStatements(success: (CoursePlan) -> Unit, failure: () -> Unit) {
    // stood in startDownload(), branch Level3.LEVEL, at line 695, after success and failure were made
                MentorScheduleApi.createCustomPlan(
                    callback = success,
                    errorCallback = failure
                )
}
