package app.evsator

/**
 * The period a rating list covers, serialized as "app.EvsaTor.RatingType". The lists map it by
 * ordinal to "day", "week" and "month", so the order stays.
 */
enum class RatingType {
    TODAY,
    WEEK,
    MONTH,
}
