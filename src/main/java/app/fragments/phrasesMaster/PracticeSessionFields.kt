package app.fragments.phrasesMaster

import app.evsator.PracticeSession
import app.evsator.VideoPiece

/** The progress panel's names for the session: its pieces, the index of the shown one and that piece. */
internal val PracticeSession.pieces: List<VideoPiece>
    get() = phrases

internal val PracticeSession.currentIndex: Int
    get() = selectedCount

internal val PracticeSession.currentPiece: VideoPiece?
    get() = currentPhrase

/** A piece is completed once it is answered. */
internal fun VideoPiece.isCompleted(): Boolean = isAnswered
