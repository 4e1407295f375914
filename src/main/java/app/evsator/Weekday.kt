package app.evsator

/** The days of a plan's schedule (PlanParams.Day). */
enum class Weekday {
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT,
    SUN
}
