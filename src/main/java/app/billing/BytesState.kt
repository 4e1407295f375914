/*
 * Pairs a byte buffer, initially empty, with a readiness flag.
 */
package app.billing

class BytesState {
    var data: ByteArray = ByteArray(0)
    var ready = false
}
