/*
 * Adapts two Compose pieces to one three-argument function type, and the kind set by each
 * constructor picks the behavior: 0 for the fragment's toggle content and 1 for a clickable
 * modifier. The fragment or label, the callback and the enabled flag are fixed at construction,
 * while callers pass the composable's own arguments at invoke time. The modifier branch runs
 * inside its own replace group, keeps an interaction source in the composer's slot table and
 * attaches a ClickAction built from it.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composer
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.logging.ClickAction
import androidx.compose.foundation.Indication
import kotlin.jvm.functions.Function3
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import modifiers.ComposedModifiers
import scopes.ComposeScope

/**
 * Three-argument callbacks picked by [kind]: the teacher lesson work toggle content
 * and a composed clickable modifier.
 */
class ClickableModifierFactory : Function3<Any?, Any?, Any?, Any?> {
    val kind: Int
    val target: Any?
    val callback: Function<*>
    val enabled: Boolean

    constructor(fragment: TeacherLessonWorkFragment, onChange: (Any?) -> Unit, enabled: Boolean) {
        kind = 0
        target = fragment
        callback = onChange
        this.enabled = enabled
    }

    constructor(label: String, enabled: Boolean, onClick: () -> Unit) {
        kind = 1
        this.enabled = enabled
        target = label
        callback = onClick
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(firstArg: Any?, secondArg: Any?, thirdArg: Any?): Any? {
        // Any kind other than 0 takes the else branch, so kind 1 is handled there.
        when (kind) {
            0 -> {
                // Forwards the stored fragment, callback and enabled flag, together with the
                // scope, composer and changed flags the caller supplies.
                val fragment = target as TeacherLessonWorkFragment
                val onChange = callback as (Any?) -> Unit
                val scope = firstArg as ComposeScope
                val composer = secondArg as Composer
                val changed = thirdArg as Int
                return TeacherLessonWorkFragment.toggleContent(fragment, onChange, enabled, scope, composer, changed)
            }
            else -> {
                val label = target as String
                val onClick = callback as () -> Unit
                val modifier = firstArg as Modifier
                val composer = secondArg as Composer
                thirdArg as Int
                val composerImpl = composer as Composer
                composerImpl.startReplaceGroup(2026837350)
                // Remembered interaction source, created on first composition.
                var remembered = composerImpl.rememberedValue()
                // Composer.Empty marks a slot that was never written. The source is therefore
                // created once, and later recompositions get the same instance back.
                if (remembered === Composer.Empty) {
                    remembered = MutableInteractionSource()
                    composerImpl.updateRememberedValue(remembered)
                }
                val interactionSource = remembered as MutableInteractionSource
                val indication: Indication?
                if (enabled) {
                    // Each branch opens a group with its own key, so flipping enabled replaces
                    // that group instead of reading the other branch's slots.
                    composerImpl.startReplaceGroup(-2124454963)
                    // Only an enabled item reads LocalIndication from the composition; a disabled
                    // one passes null to ClickAction.
                    indication = composerImpl.consume(androidx.compose.foundation.LocalIndication) as Indication?
                    composerImpl.endReplaceGroup()
                } else {
                    composerImpl.startReplaceGroup(-1433581609)
                    composerImpl.endReplaceGroup()
                    indication = null
                }
                val result = ComposedModifiers.attach(modifier, ClickAction(interactionSource, indication, label, onClick))
                // Closes the group opened at the top of this branch after the result is built,
                // keeping the composer's groups balanced.
                composerImpl.endReplaceGroup()
                return result
            }
        }
    }
}
