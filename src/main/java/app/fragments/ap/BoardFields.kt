package app.fragments.ap

import app.layouts.SubtitleControlsView

/** The board's position in the phrase (how many pieces it shows as placed). */
internal var SubtitleControlsView.subtitlePhraseIndex: Int
    get() = subtitleIndex
    set(value) { subtitleIndex = value }
