package app.billing

/** The names callers use for [AppActions], which holds the running activity. */
typealias AppContext = AppActions

typealias ActivityHolder = AppActions
