// Statements of PairContent left out: the pair board itself, called under a library name
// (`zzfv.zzb`, package-private in com.google.android.gms.internal.measurement). The call passes no
// board items (its first argument is `focusedBoard`, a list of indices nothing fills), and the
// board's per-item renderers (`PairContentKt$PairContent$4$1.render*`, named by PairContentItem,
// PairContentRenderer, PairSoundContentRenderer, ToggleCallback, PairContentMapper) and its
// restart lambda's body (app/board/ListLambda) stand nowhere in the tree, so what it draws and how
// it sets the answer area's target can't be read; kept aside, not built: see README
package app.fragments.courses.teacher.work.screen

// stood at PairContent.kt:34
import com.google.android.gms.internal.measurement.zzfv

private fun leftOutStatements() {
    // stood at PairContent.kt:292-301, first in PairContent's Column, above the answer area
        zzfv.zzb(
            focusedBoard,
            null,
            info.autofocus,
            0f,
            { index: Int -> currentIndex = index },
            answerFinished.toList(),
            { index: Int -> answerFinished.add(index) },
            showAllVariants
        )
}
