package api

/** The period of the profile's level and vocabulary results: the user stats' history type (serial name app.EvsaTor.UserFullStat.HistoryType). */
typealias HistoryType = app.evsator.Skill
