package app.evsator

/** An English accent, serialized as "app.EvsaTor.Accent" by its constant name. */
enum class Accent {
    UK,
    US,
    AU,
    IR,
}
