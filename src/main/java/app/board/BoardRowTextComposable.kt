package app.board

import androidx.compose.runtime.zzbg
import androidx.compose.runtime.zzbh
import androidx.compose.runtime.zzn
import androidx.compose.runtime.zzo
import androidx.compose.runtime.zzu
import kotlin.jvm.functions.Function2
import modifier.ComposeModifier

/**
 * Text for a selectable row. BoardRowComposable passes label as both title and subtitle. Names
 * differ from the caller: hoverItem gets its itemState, activeItem its focusedItem, focusedItem
 * its selectedItem.
 */
class BoardRowTextComposable(
    val modifier: ComposeModifier,
    val title: String,
    val subtitle: String,
    val items: List<String>,
    val enabled: Boolean,
    val onSelect: (String) -> Unit,
    val onChange: (String) -> Unit,
    val onClick: () -> Unit,
    val onDismiss: () -> Unit,
    val valueState: AnswerState,
    val pendingState: zzbh<Visibility>,
    val selectedIndex: zzbg,
    val dragOffset: zzbg,
    val hoverItem: zzbh<AnswerState>,
    val activeItem: zzbh<Visibility>,
    val scrollOffset: zzbg,
    val focusedItem: zzbh<AnswerState>,
) : Function2<zzo, Int, Unit> {
    override fun invoke(
        composer: zzo,
        flags: Int,
    ) {
        val composerImpl = composer as zzu
        if (composerImpl.zzao(flags and 1, (flags and 3) != 2)) {
            // Read on every pass, so a visibility change reaches the text without rebuilding the
            // handler.
            val visibility = pendingState.value
            // Non-short-circuit or makes every comparison run each pass. The constants false and
            // true are checked too.
            val changed = composerImpl.zzf(subtitle) or composerImpl.zzh(items) or
                composerImpl.zzg(enabled) or composerImpl.zzg(false) or
                composerImpl.zzf(onSelect) or composerImpl.zzf(onChange) or
                composerImpl.zzf(onClick) or composerImpl.zzg(true) or composerImpl.zzf(onDismiss)
            var handler = composerImpl.zzal()
            if (changed || handler === zzn.zza) {
                // Kind 1, where the non-selectable row uses kind 0. Arguments follow the same
                // order as there, with subtitle in the label position.
                handler = DeferredAction(
                    enabled,
                    onSelect,
                    subtitle,
                    onChange,
                    onClick,
                    onDismiss,
                    items,
                    selectedIndex,
                    dragOffset,
                    pendingState,
                    hoverItem,
                    activeItem,
                    scrollOffset,
                    focusedItem,
                    1,
                )
                composerImpl.zzbh(handler)
            }
            kotlin.jvm.internal.zzk.zza(
                title,
                handler as Function0<*>,
                modifier,
                valueState,
                false,
                false,
                false,
                visibility,
                composerImpl,
                0,
                112,
            )
        } else {
            composerImpl.zzar()
        }
    }
}
