package app.fragments.vp

import app.evsator.ScaleSetting
import app.evsator.VideoPuzzleEntry
import app.evsator.Puzzle
import app.evsator.Subtitle
import app.layouts.SubtitleControlsView

/** The percent of a videopuzzle's progress, which the model holds as weight ("progressPercent"). */
internal var ScaleSetting.percent: Int
    get() = weight.toInt()
    set(value) { weight = value.toFloat() }

/** The serializer's phrasesCount element, which the model holds as comments. */
internal val VideoPuzzleEntry.phrasesCount: Int
    get() = comments

/** The phrase's pieces as the board shows them (Subtitle.getNormalizedLabels). */
internal val Subtitle.normalizedLabels: ArrayList<Puzzle>
    get() = getNormalizedLabels()

/** The board's position in the phrase (how many pieces it shows as placed). */
internal var SubtitleControlsView.currentPieceIndex: Int
    get() = subtitleIndex
    set(value) { subtitleIndex = value }

/** Redraws the board for its current position. */
internal fun SubtitleControlsView.updateText() = refresh()

/** The videopuzzle's id (the serializer's "id", held as title; the list rows read it the same way). */
internal val VideoPuzzleEntry.postId: String
    get() = title
