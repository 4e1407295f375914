package app.cookies

/**
 * The cookie session a request's continuation keeps across suspensions (field `session` of the
 * ApiClient continuations in app/billing: ConfigSync, MediaDownload, ProductSync, PaymentFlow, ...).
 * Those continuations only hold it; no member of it is read in the tree.
 */
class CookieSession
