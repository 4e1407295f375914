/*
 * Builds a composable lambda for a row with a listen button and a select control. Remembered
 * states (contentVisible, buttonColor, optionColor, and inside the row playing and listenEnabled)
 * are shared among the listen button, three LaunchedEffects and the select handlers. The whole row
 * is skipped once contentVisible is false. ListenRequest and ListenCallback share the player and
 * the playing state, and ListenClickHandler receives both along with listenEnabled. The compact
 * flag chooses the select path: either a PlayerComposables.Panel with SelectionHandler and
 * SelectContent, or an ActionButton with SelectionAction, each given the same callbacks, scope and
 * states.
 */
package app.steps

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.board.PlayerComposables
import app.board.PlayerStopSuspend
import app.board.PressGestureHandler
import app.buttons.ActionButton
import app.effects.StateEffects
import localization.localizedString
import theme.AppColors
import theme.ColorResources
import app.select.SelectContent
import app.text.validateInfra4
import app.ui.util.clickableWithLabel
import app.ui.util.roundedBackground
import com.google.android.gms.internal.measurement.zzeq
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.fillMaxWidth

/**
 * Returns a lambda instead of being composable itself, so each state inside is remembered
 * separately at every place the lambda is invoked.
 */
fun ListenSelectContent(
    expanded: MutableState<Boolean>,
    label: String,
    compact: Boolean,
    multiSelect: Boolean,
    onSelect: (Boolean) -> Unit,
    onChange: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    selection: MutableState<Boolean>,
): @Composable () -> Unit = {
    val contentVisible = remember { mutableStateOf(true) }
    val buttonColor = remember { mutableStateOf(AppColors.accent) }
    val optionColor = remember { mutableStateOf(AppColors.positive) }
    val scope = rememberCoroutineScope()
    val rowModifier = if (ColorResources.isCompact()) {
        // In compact mode the select control wraps its content; otherwise it spans the full width.
        Modifier.wrapContentSize()
    } else {
        Modifier.fillMaxWidth(1f)
    }
    val gestureModifier = rowModifier.pointerInput(Unit, remember { PressGestureHandler(expanded, 1) })
    if (contentVisible.value) {
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.spacedBy((if (ColorResources.isCompact()) 16 else 10).dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val listenText = localizedString("listen", "Прослушать")
            val listenTextSize = (if (ColorResources.isCompact()) 24 else 18).sp
            val idleColor = AppColors.surface
            val playingColor = AppColors.highlight
            // playing and listenEnabled are created inside the Row, so they leave the composition
            // once contentVisible hides the row.
            val playing = remember { mutableStateOf(false) }
            val listenEnabled = remember { mutableStateOf(true) }
            val player = ListenPlayer
            // A new ListenRequest is built on every recomposition and is one of the remember keys
            // for ListenEffect below.
            val request = ListenRequest(label, player, playing)
            val callback = ListenCallback(player, playing, 1)
            // Each effect has a constant key, so it launches once when entering composition.
            // Rebuilding a remembered block later, such as ListenEffect for a new request, does
            // not restart the effect already running.
            LaunchedEffect(false, remember(false) { PlayerStopSuspend(false, listenEnabled, playing, 1) })
            LaunchedEffect(false, remember(false, true, request) { ListenEffect(false, true, request) })
            LaunchedEffect(true, remember(true) { StateEffects(true, listenEnabled, 3) })
            // The listen button is highlighted while playing and muted while disabled.
            zzeq.zzd(
                listenText,
                listenTextSize,
                Modifier
                    .roundedBackground(
                        6,
                        if (zzeq.zzf(playing)) playingColor else if (!zzeq.zzg(listenEnabled)) AppColors.muted else idleColor,
                    )
                    .clickableWithLabel(
                        listenText,
                        zzeq.zzg(listenEnabled),
                        ListenClickHandler(callback, request, listenEnabled, playing),
                    ),
            )
            // The compact parameter chooses the select variant here, while
            // ColorResources.isCompact() only sets sizes and the row width.
            if (compact) {
                PlayerComposables.Panel(
                    modifier = Modifier.wrapContentWidth(),
                    onResult = remember(label, multiSelect, onSelect, onChange, onDismiss, scope) {
                        SelectionHandler(
                            label, multiSelect, onSelect, onChange, onDismiss, scope,
                            selection, contentVisible, buttonColor, optionColor,
                        )
                    },
                    content = rememberComposableLambda(
                        -131972604,
                        true,
                        SelectContent(
                            gestureModifier, label, multiSelect, onSelect, onChange, onDismiss, scope,
                            buttonColor, optionColor, selection, contentVisible,
                        ),
                    ),
                )
            } else {
                // The button label comes from validateInfra4("select").
                val selectText = validateInfra4("select")
                // Reading the color states' values here means any write to buttonColor or
                // optionColor recomposes the button with the new colors.
                val selectButtonColor = buttonColor.value
                val selectTextColor = optionColor.value
                ActionButton(
                    text = selectText,
                    modifier = rowModifier,
                    containerColor = selectButtonColor,
                    onClick = remember(label, multiSelect, onSelect, onChange, onDismiss, scope) {
                        // Gets the same arguments as the compact path's SelectionHandler, plus a
                        // trailing 1.
                        SelectionAction(
                            label, multiSelect, onSelect, onChange, onDismiss, scope,
                            selection, contentVisible, buttonColor, optionColor, 1,
                        )
                    },
                    contentColor = selectTextColor,
                )
            }
        }
    }
}
