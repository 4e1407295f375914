package app.layouts

// Other names under which files of this package refer to the layout classes.
typealias SessionState = LineContainerLayout
typealias ContainerViewState = LineContainerLayout
typealias AppConstraintLayout = LineContainerLayout
typealias LayoutContainer = LineContainerLayout
typealias AppImageView = CachedImageView
typealias RemoteImageView = CachedImageView
typealias AppTextView = StyledTextView
typealias LabelView = StyledTextView
