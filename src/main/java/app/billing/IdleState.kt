package app.billing

/**
 * Screen state before any download has started.
 */
object IdleState : ScreenState
