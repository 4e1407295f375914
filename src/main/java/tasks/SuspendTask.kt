package tasks

/**
 * A suspend task that runs [action] when launched; [kind] tells the launching call site.
 */
class SuspendTask(val action: Function0<*>, val continuation: Any?, val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? = action()
}
