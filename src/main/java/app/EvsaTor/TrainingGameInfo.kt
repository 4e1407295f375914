package app.evsator

/**
 * Per-game word counts of the dictionary progress (ProgressRecord2.gameInfo), as StatsViewItem reads
 * them: studied, on study, on repeat and new on study, each for the training, immersive and blocks games.
 * The tree holds no reply that fills it (no keys read anywhere), so it stays null and the stats show 0.
 */
class TrainingGameInfo {
    var studied: Counts? = null
    var onStudy: Counts? = null
    var onRepeat: Counts? = null
    var onStudyNew: Counts? = null

    class Counts {
        var training: Int? = null
        var immersive: Int? = null
        var blocks: Int? = null
    }
}
