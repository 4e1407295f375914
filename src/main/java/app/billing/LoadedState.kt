package app.billing

/**
 * Screen state once the download has succeeded.
 */
object LoadedState : ScreenState
