package app.evsator

/** A translation's progress as the translate screen writes it back into its previews. */
typealias TaskProgress = TranslatePreview.Progress
