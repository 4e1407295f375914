/*
 * Pairs a video piece and game type with a counter; toString prints the prefix Data.
 */
package app.quiz

import app.evsator.GameType
import app.evsator.VideoPiece

data class GameVideoData(val counter: Int, val gameType: GameType, val videoPiece: VideoPiece) {
    override fun toString(): String = "Data(counter=$counter, gameType=$gameType, videoPiece=$videoPiece)"
}
