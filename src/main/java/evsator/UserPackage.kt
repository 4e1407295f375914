package evsator

/**
 * A lesson package of the user, shown on the Gantt ruler.
 */
class UserPackage(val id: String = "", val start: Long = 0L, val end: Long = 0L)
