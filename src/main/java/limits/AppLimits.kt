package limits

import app.billing.LimitType
import player.PlayerHolder

/** The limit bookkeeping and hint ranges in the form TranslateWorkFragment calls them. */
object AppLimits {
    /** Marks this limited content as the one the user is in (PlayerHolder.setLimitType), as each limited screen does when it opens. */
    fun trackTask(type: LimitType) = PlayerHolder.setLimitType(type)

    /** The range of each item within the items' texts joined by single spaces; [length] gives an item's text length. */
    fun <T> collectRanges(items: List<T>, length: (T) -> Int, onRange: (IntRange) -> Unit) {
        var start = 0
        for (item in items) {
            val itemLength = length(item)
            onRange(start until start + itemLength)
            start += itemLength + 1
        }
    }
}

/** Spends [type]'s limit on one use: marks it as the limited content the user is in, as AppLimits.trackTask does. */
fun spendLimit(type: LimitType) = PlayerHolder.setLimitType(type)
