// Branches of TrainingWordsWorkFragment that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README
// Statements left out (wave 3): they call what stands nowhere in the tree and their job can't be read.
package app.fragments.words.training

import core.ScreenType
import screens.setCurrentScreen

private fun leftOutStatements() {
    // TrainingWordsWorkFragment.kt:945 (first line of initUI): screens.setCurrentScreen and core.ScreenType
    // stand nowhere; no other screen sets a "current screen" this way (the analytics call PlayerHolder.logScreen
    // takes a screen path the tree doesn't hold for this screen).
        setCurrentScreen(ScreenType.TRAINING)
}
