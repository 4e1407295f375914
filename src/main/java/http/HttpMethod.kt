package http

/** The HTTP method of a payment back-end request (BackendRequest.method). */
enum class HttpMethod {
    GET,
    POST,
}
