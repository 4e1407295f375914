package app.evsator

/**
 * The dialog preview is the Card: DialogPreviewSerializer ("app.EvsaTor.DialogPreview") builds a
 * Card, its "properties" a Media (DialogPreviewPropertiesSerializer) and its "progress" a Scale
 * (ProgressSerializer3).
 */
typealias DialogPreview = Card
