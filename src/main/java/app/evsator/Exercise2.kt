package app.evsator

/**
 * An entry of an exercise's word list (Exercise3.subtitles), read with MixedSerializer
 * (LazyFactory 13), which stands nowhere in the tree; its other fields can't be read. Only the
 * member its callers use: Exercise3 files each entry under its exercise's id.
 */
class Exercise2 {
    var explanation: String = ""
}
