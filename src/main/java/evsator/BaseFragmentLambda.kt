package evsator

import app.evsator.ResponseHandler

/**
 * The "/courses" reply reader CaseHandler 17 asks for: the same job as [ResponseHandler] under the
 * same selector (15 reads the course list), taking callbacks of any result type.
 */
class BaseFragmentLambda(onSuccess: (Any?) -> Any?, onFailure: () -> Any?, selector: Int) :
    (Any?) -> Unit by ResponseHandler({ value: Any? -> onSuccess(value); Unit }, { onFailure(); Unit }, selector)
