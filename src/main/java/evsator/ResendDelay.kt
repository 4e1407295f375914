package evsator

/** Seconds left until a new confirmation code may be asked for (CaseHandler 16); 0 once it may. */
data class ResendDelay(val seconds: Int)
