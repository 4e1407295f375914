package app.fragments.ex

import app.evsator.ExercisePreview
import app.evsator.MixedWord
import app.evsator.Topic
import app.layouts.PuzzleWordsLayout
import app.layouts.SubtitleControlsView
import android.view.View

/** The exercise screen's names for a phrase piece (see Phrase2.buildWordGroups). */
internal val Topic.index: Int
    get() = version

internal val Topic.text: String
    get() = title

internal val Topic.words: List<MixedWord>?
    get() = sections

internal val MixedWord.isCorrect: Boolean
    get() = correct

/** The exercise's slug (the serializer's "name"). */
internal val ExercisePreview.slug: String
    get() = name

/** The index of the last solved phrase. */
internal val ExercisePreview.Progress.count: Int
    get() = maxSolvedIndex

/** The board's position in the phrase (how many pieces it shows as placed). */
internal var SubtitleControlsView.subtitlePosition: Int
    get() = subtitleIndex
    set(value) { subtitleIndex = value }

/** Redraws the board for its current position. */
internal fun SubtitleControlsView.updateSubtitles() = refresh()

/** The word buttons, for the hint popup's cut-outs. */
internal fun PuzzleWordsLayout.getPuzzles(): List<View> = puzzles
