package results

/** The saved sign-in token as DefaultStringCallback kind 0 hands it to ApiClient. */
class StringResult(@JvmField val value: String)
