package errors

/** Throws [cause] on (the booking calls' cancellation handler passes it on). */
fun rethrow(cause: Throwable): Nothing = throw cause
