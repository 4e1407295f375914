package app.buttons

/** Marks a ColoredImageButton whose presses are not tracked and which gets no elevation. */
interface NonTrackableButton
