package app.evsator

/** Takes the card cryptogram the payment screen reports (LambdaDispatcher kind 20 hands it on). */
typealias PaymentResponseHandler = (String) -> Any?
