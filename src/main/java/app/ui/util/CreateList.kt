package app.ui.util

/** A one-item list holding the receiver (the vocabulary test's current word as the card stack's items). */
fun <T> T.createList(): List<T> = listOf(this)
