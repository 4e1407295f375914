package tracking

import app.billing.LimitType
import player.PlayerHolder

/** The limited content the user is in, under the name the exercise screen sets it by. */
object ShowTimeUsageCallback {
    var type: LimitType?
        get() = PlayerHolder.limitType
        set(value) { PlayerHolder.limitType = value }
}
