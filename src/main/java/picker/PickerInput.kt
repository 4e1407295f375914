package picker

/** What the media picker is asked for; AppActions.mimeTypeFor maps it to a MIME type. */
sealed interface PickerInput

/** Images only: any image MIME type. */
object ImageInput : PickerInput

/** Anything else, given with no MIME type. */
object NonImageInput : PickerInput
