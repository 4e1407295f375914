package app.evsator

/**
 * A custom plan as the app builds it from the server's answer: the week settings it was made with
 * and the decoded plan tasks (null when the answer could not be read).
 */
class CustomPlan {
    var params: WeekConfig? = null
    var tasks: List<PlanTask>? = null
}
