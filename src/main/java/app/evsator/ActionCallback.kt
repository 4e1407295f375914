/*
 * Exposes a LessonBookingCallback as a one-argument function; kind 0 requires a List argument,
 * other kinds a String or null.
 */
package app.evsator

class ActionCallback(val action: LessonBookingCallback, val kind: Int) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (this.kind) {
            0 -> {
                it as List<*>
                action.invoke()
            }
            else -> {
                it as String?
                action.invoke()
            }
        }
    }
}
