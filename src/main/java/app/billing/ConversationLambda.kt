package app.billing

/**
 * kind selects the job. Kinds 0 to 2 are CacheManager's name checks: 0 matches a queued download
 * whose file name (key) is [filename], 1 and 2 a cached file name equal to it. The conversation
 * jobs (kinds 13 to 23, and the handler-and-text form) are not in the tree and are not written.
 */
class ConversationLambda(@JvmField val filename: String, @JvmField val kind: Int) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = when (kind) {
        0 -> (value as CacheEntry).key == filename
        1, 2 -> value as String == filename
        else -> throw UnsupportedOperationException("ConversationLambda kind $kind is not written")
    }
}
