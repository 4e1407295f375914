package models

/** Whether the items to add to the dictionary are words or phrases. */
enum class DataType {
    WORD,
    PHRASE
}
