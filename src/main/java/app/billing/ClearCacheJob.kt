package app.billing

/**
 * Background job launched right after a download is flagged for cancelling
 * ([HttpClientFactory.isVerbose]). Kind 0 has no body, like the job AuthManager.logout sends after
 * setting the same flag.
 */
class ClearCacheJob(@JvmField val kind: Int) : suspend () -> Any? {
    override suspend fun invoke(): Any? = Unit
}
