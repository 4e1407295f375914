package handlers

/**
 * Error fallbacks handed to RxJava's onErrorReturn, by kind. Kinds 23 and 24 are the message
 * store's two start-up subscriptions (zzk.messageStore): their value is never read, so an error becomes
 * an empty message list and goes no further.
 */
class ErrorLambda(@JvmField val kind: Int) : (Throwable) -> Any? {
    override fun invoke(error: Throwable): Any? = ArrayList<Any?>()
}
