package api

/** The period of a rating group (ExpandedGroup.header): today, week or month. */
typealias PeriodType = app.evsator.RatingType
