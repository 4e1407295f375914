package app.evsator

/** An exercise's hint, read from its hint text by Exercise4.hintType. */
enum class HintType {
    UNKNOWN,
    REVERSE,
    SUBJECT,
    ACTION,
    DOBJECT,
    IOTIME,
    NEGATION,
    VBATTRS,
    FILLVERB,
    FILLPREP,
    FILLWORD,
    FILLARTC,
    FILLIRR
}
