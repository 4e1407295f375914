package app.billing

/** The app's Json settings, as IdsCollector and PlaybackProgressObserver name them. */
typealias JsonProvider = JsonCodec
