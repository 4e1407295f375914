package app.evsator

/** The kind of a feed preview: the same kinds as every other catalogue item's. */
typealias PreviewType = BookType
