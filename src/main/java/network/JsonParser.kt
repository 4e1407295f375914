package network

/** The response handlers' name for the app's JSON steps: [app.billing.JsonCodec]. */
typealias JsonParser = app.billing.JsonCodec
