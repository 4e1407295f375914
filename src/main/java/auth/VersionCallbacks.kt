package auth

/** MentorScheduleApi's name for its per-age-group handlers and limits (see app.schedule.ScheduleLimits). */
typealias VersionCallbacks = app.schedule.ScheduleLimits
