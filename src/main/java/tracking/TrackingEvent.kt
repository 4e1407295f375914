package tracking

/** An event of the Yandex Pay flow that is reported to its analytics. */
abstract class TrackingEvent
