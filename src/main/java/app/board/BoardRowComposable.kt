package app.board

import actions.StateNoArgAction
import androidx.compose.runtime.zzb
import androidx.compose.runtime.zzbg
import androidx.compose.runtime.zzbh
import androidx.compose.runtime.zzn
import androidx.compose.runtime.zzo
import androidx.compose.runtime.zzu
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.jvm.functions.Function2
import composable.ComposableLambdas
import modifier.ComposeModifierCompanion
import pointer.PointerInputModifiers

/**
 * One row drawn two ways. When selectable, it is a draggable container wrapping
 * BoardRowTextComposable. Otherwise the text is drawn directly with a kind 0 DeferredAction.
 */
class BoardRowComposable(
    val label: String,
    val selectable: Boolean,
    val options: List<String>,
    val showHint: Boolean,
    val onValueChange: (String) -> Unit,
    val onItemClick: (String) -> Unit,
    val onLongClick: () -> Unit,
    val onDone: () -> Unit,
    val selectedItem: zzbh<AnswerState>,
    val activeItem: zzbh<AnswerState>,
    val hoverItem: zzbh<Visibility>,
    val selectedIndex: zzbg,
    val dragOffset: zzbg,
    val focusedItem: zzbh<Visibility>,
    val scrollOffset: zzbg,
) : Function2<zzo, Int, Unit> {
    override fun invoke(
        composer: zzo,
        flags: Int,
    ) {
        val composerImpl = composer as zzu
        // The body runs only when zzao returns true. Otherwise zzar runs at the end.
        if (composerImpl.zzao(flags and 1, (flags and 3) != 2)) {
            val empty = zzn.zza
            // zzal takes no key, so each stored value is matched by call order. Keep itemState,
            // visibilityState and each branch's reads in this order on every pass.
            var rememberedItem = composerImpl.zzal()
            // zzn.zza marks an unset slot and is compared by identity. Only then is a value
            // created and stored with zzbh.
            if (rememberedItem === empty) {
                rememberedItem = zzb.zzu(AnswerState.Default)
                composerImpl.zzbh(rememberedItem)
            }
            val itemState = rememberedItem as zzbh<AnswerState>
            var rememberedVisibility = composerImpl.zzal()
            if (rememberedVisibility === empty) {
                rememberedVisibility = zzb.zzu(Visibility.Visible)
                composerImpl.zzbh(rememberedVisibility)
            }
            val visibilityState = rememberedVisibility as zzbh<Visibility>
            // Shows the shared activeItem when matchesAnswer holds for this label, options and
            // selectedItem. Otherwise it shows this row's own itemState.
            val textState = if (SpellingWordsLoader.matchesAnswer(label, options, selectedItem)) {
                activeItem.value
            } else {
                itemState.value
            }
            val modifier = ComposeModifierCompanion
            if (selectable) {
                // Each branch opens with its own key and closes with zzp(false) before returning,
                // so the pair must stay together.
                composerImpl.zzaw(1012111121)
                var gestureHandler = composerImpl.zzal()
                if (gestureHandler === empty) {
                    // Built on the first pass only, so it keeps the hoverItem from that pass.
                    gestureHandler = DragGestureHandler(hoverItem, 0)
                    composerImpl.zzbh(gestureHandler)
                }
                val pointerModifier = PointerInputModifiers.pointerInput(
                    modifier,
                    label,
                    gestureHandler as PointerInputEventHandler,
                )
                val rowModifier = androidx.compose.foundation.layout.zzc.zzm(modifier, 3)
                var resetAction = composerImpl.zzal()
                if (resetAction === empty) {
                    // Created once and holds only itemState, so no input change rebuilds it.
                    resetAction = StateNoArgAction(itemState, 5)
                    composerImpl.zzbh(resetAction)
                }
                // Uses non-short-circuit or, so every zzf/zzg/zzh call runs each pass, including
                // those on the constants false and true.
                val changed = composerImpl.zzf(label) or composerImpl.zzh(options) or
                    composerImpl.zzg(showHint) or composerImpl.zzg(false) or
                    composerImpl.zzf(onValueChange) or composerImpl.zzf(onItemClick) or
                    composerImpl.zzf(onLongClick) or composerImpl.zzg(true) or composerImpl.zzf(onDone)
                var dropHandler = composerImpl.zzal()
                // Rebuilt only when a checked input changed or nothing is stored yet. The state
                // holders passed below are not part of the check.
                if (changed || dropHandler === empty) {
                    dropHandler = DropResultHandler(
                        showHint,
                        onValueChange,
                        label,
                        onItemClick,
                        onLongClick,
                        onDone,
                        options,
                        selectedIndex,
                        dragOffset,
                        visibilityState,
                        itemState,
                        focusedItem,
                        scrollOffset,
                        selectedItem,
                    )
                    composerImpl.zzbh(dropHandler)
                }
                DraggableContainer.render(
                    rowModifier,
                    resetAction as Function0<*>,
                    dropHandler as Function1<*, *>,
                    ComposableLambdas.rememberLambda(
                        1074712165,
                        BoardRowTextComposable(
                            pointerModifier,
                            label,
                            label,
                            options,
                            showHint,
                            onValueChange,
                            onItemClick,
                            onLongClick,
                            onDone,
                            textState,
                            visibilityState,
                            selectedIndex,
                            dragOffset,
                            itemState,
                            focusedItem,
                            scrollOffset,
                            selectedItem,
                        ),
                        composerImpl,
                    ),
                    composerImpl,
                    3126,
                    0,
                )
                // Returning here keeps the non-selectable path from also running.
                composerImpl.zzp(false)
                return
            }
            composerImpl.zzaw(1013282549)
            // Read on every pass and passed directly, outside the stored action.
            val visibility = visibilityState.value
            val changed = composerImpl.zzf(label) or composerImpl.zzh(options) or
                composerImpl.zzg(showHint) or composerImpl.zzg(false) or
                composerImpl.zzf(onValueChange) or composerImpl.zzf(onItemClick) or
                composerImpl.zzf(onLongClick) or composerImpl.zzg(true) or composerImpl.zzf(onDone)
            var content = composerImpl.zzal()
            // Same check as the selectable path, but this builds a kind 0 DeferredAction instead
            // of a DropResultHandler.
            if (changed || content === empty) {
                content = DeferredAction(
                    showHint,
                    onValueChange,
                    label,
                    onItemClick,
                    onLongClick,
                    onDone,
                    options,
                    selectedIndex,
                    dragOffset,
                    visibilityState,
                    itemState,
                    focusedItem,
                    scrollOffset,
                    selectedItem,
                    0,
                )
                composerImpl.zzbh(content)
            }
            kotlin.jvm.internal.zzk.zza(
                label,
                content as Function0<*>,
                modifier,
                textState,
                false,
                false,
                false,
                visibility,
                composerImpl,
                0,
                112,
            )
            composerImpl.zzp(false)
            return
        }
        composerImpl.zzar()
    }
}
