package limits

/** The screens' limit bookkeeping, which PlayerHolder keeps (refreshLimit, updateLimit). */
typealias LimitManager = player.PlayerHolder
