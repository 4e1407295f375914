package app.logging

import android.util.Log

/**
 * Reports an error the caller caught and recovered from, with attributes that tell where it
 * happened (for example the file path and size), to the log.
 */
object ErrorReporter {

    fun report(error: Throwable, attributes: Map<String, String>) {
        Log.e("ErrorReporter", attributes.toString(), error)
    }
}
