package app.layouts

/** A section whose content scrolls: the section's layout and the scroll view inside it. */
class ScrollableSection(
    val layout: SectionLayout?,
    val scrollView: ContentScrollView?
)
