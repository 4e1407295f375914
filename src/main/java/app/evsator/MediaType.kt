package app.evsator

/** The media of a test question, under the name the test screen reads. */
typealias MediaType = MediaType2
