package app.billing

/**
 * Screen state while a download runs.
 */
object LoadingState : ScreenState
