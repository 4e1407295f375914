package app.evsator

import app.billing.StringState

/**
 * Reports whether a request went through, without reading its reply: [onSuccess] on success, [onFailure] otherwise.
 * [kind] is ResponseHandler's selector (9: the body is ignored).
 */
class EmptyResponseHandler(onSuccess: () -> Unit, onFailure: () -> Unit, kind: Int) : (StringState) -> Unit {
    private val handler = ResponseHandler({ _: Any? -> onSuccess() }, onFailure, kind)

    override fun invoke(state: StringState) {
        handler(state)
    }
}
