/*
 * Renders one fixed sound icon in a Compose composition when built with case 2. The caller passes
 * the current Composer and a change bitmask, and the bitmask decides whether the icon call runs or
 * the group is skipped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package serialization2

import app.compose.size
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2
import androidx.compose.ui.Modifier
import app.compose.sound.SoundIconsKt
import theme.AppColors

// Two-argument callback shared by several call sites; caseIndex picks the behaviour.
class BiFunctionDispatcher(val caseIndex: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Any caseIndex other than 2 throws IllegalArgumentException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (caseIndex) {
            2 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                // Only the low two bits are checked. For example, changed = 6 gives 6 and 3 = 2,
                // so shouldRender is false and the icon is skipped.
                val shouldRender = (changed and 3) != 2
                val dirty = changed and 1
                val impl = composer as Composer
                if (impl.shouldExecute(shouldRender, dirty)) {
                    val selected = AppColors.SELECTED
                    val disabled = AppColors.UNSELECTED
                    SoundIconsKt.playSoundIcon(
                        size(Modifier, 76f),
                        false,
                        selected,
                        selected,
                        disabled,
                        disabled,
                        0.6f,
                        impl,
                        1797558
                    )
                } else {
                    // Skipping tells the composer to jump past this group.
                    impl.skipToGroupEnd()
                }
                Unit
            }
            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
    }
}
