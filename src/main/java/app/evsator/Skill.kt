package app.evsator

/** The period of a user's stats (serial name app.EvsaTor.UserFullStat.HistoryType): now, a month ago, or at the beginning. */
enum class Skill {
    NOW,
    MONTH_AGO,
    BEGIN
}
