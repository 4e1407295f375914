/*
 * Draws the header above a teacher's list of answers: a title, an optional switch for hiding
 * completed answers and an optional restart button. AnswersHeader keeps the switch state in saved
 * state and passes it to one of two layouts, chosen by mode. Both layouts write a toggle into that
 * state before passing it on to the caller. Each optional control appears only when its callback
 * is non-null. The Feed layout also chooses between a single row on desktop and a stacked column,
 * based on ColorResources.
 */
package app.fragments.courses.teacher.answers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.board.ImageRenderer
import localization.localizedString
import picker.PickerRequestBuilder
import theme.AppColors
import theme.FontType as AppFontWeight
import theme.ColorResources

@Composable
fun AnswersHeader(
    mode: AnswersFeedHeaderMode,
    modifier: Modifier = Modifier,
    hideCompleted: Boolean = false,
    onRepeatClick: (() -> Unit)? = null,
    onHideCompletedChange: ((Boolean) -> Unit)? = null,
) {
    // The initial true is replaced by hideCompleted once the effect below runs. rememberSaveable
    // keeps the last value when saved state is restored.
    var isChecked by rememberSaveable { mutableStateOf(true) }
    // The effect is keyed on hideCompleted, so it runs again only when the caller passes a new
    // value. A local toggle made in between stays until that happens.
    LaunchedEffect(hideCompleted) {
        isChecked = hideCompleted
    }

    // A control is shown only when the caller supplies its callback, so a header with no callbacks
    // in Screen mode is an empty row.
    val showRepeatButton = onRepeatClick != null
    val showHideCompletedSwitch = onHideCompletedChange != null

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Both branches set isChecked before calling the caller's callback. That way the switch
        // moves on a tap even when the caller never passes back a new hideCompleted.
        when (mode) {
            AnswersFeedHeaderMode.Feed -> {
                Feed(
                    showRepeatButton = showRepeatButton,
                    showHideCompletedSwitch = showHideCompletedSwitch,
                    hideCompletedSwitchValue = isChecked,
                    onRepeatClick = { onRepeatClick?.invoke() },
                    onHideCompletedChange = {
                        isChecked = it
                        onHideCompletedChange?.invoke(it)
                    },
                )
            }
            AnswersFeedHeaderMode.Screen -> {
                Screen(
                    showRepeatButton = showRepeatButton,
                    showHideCompletedSwitch = showHideCompletedSwitch,
                    hideCompletedSwitchValue = isChecked,
                    onRepeatClick = { onRepeatClick?.invoke() },
                    onHideCompletedChange = {
                        isChecked = it
                        onHideCompletedChange?.invoke(it)
                    },
                )
            }
        }
    }
}

@Composable
private fun Feed(
    showRepeatButton: Boolean,
    showHideCompletedSwitch: Boolean,
    hideCompletedSwitchValue: Boolean = true,
    onRepeatClick: () -> Unit = { },
    onHideCompletedChange: (Boolean) -> Unit = { },
) {
    // When ColorResources is not available, isDesktop is false, so the stacked layout is the
    // fallback.
    val isDesktop = if (ColorResources.isAvailable()) ColorResources.isDesktop() else false
    if (isDesktop) {
        // On desktop, the title and the controls share one centred row, with the switch placed
        // before the button.
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Title()
            }
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // switchFirst = true puts the switch to the left of its label.
                if (showHideCompletedSwitch) {
                    HideCompletedSwitch(
                        checked = hideCompletedSwitchValue,
                        onCheckedChange = onHideCompletedChange,
                        switchFirst = true,
                    )
                }
                if (showRepeatButton) RepeatButton(onRepeatClick)
            }
        }
    } else {
        // On other targets, the title and button share the first row and the switch sits on its
        // own full-width row beneath them.
        Column(
            modifier = Modifier.fillMaxWidth(1f),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title takes half the row when the button is shown, leaving the other half
                // for it. Without the button it takes the whole row.
                Title(
                    modifier = Modifier.fillMaxWidth(if (showRepeatButton) 0.5f else 1f),
                )

                if (showRepeatButton) RepeatButton(onRepeatClick)
            }
            if (showHideCompletedSwitch) {
                HideCompletedSwitch(
                    modifier = Modifier.fillMaxWidth(1f),
                    checked = hideCompletedSwitchValue,
                    onCheckedChange = onHideCompletedChange,
                )
            }
        }
    }
}

@Composable
private fun Screen(
    showRepeatButton: Boolean,
    showHideCompletedSwitch: Boolean,
    hideCompletedSwitchValue: Boolean = true,
    onRepeatClick: () -> Unit = { },
    onHideCompletedChange: (Boolean) -> Unit = { },
) {
    // Screen mode has no title. Only the controls are shown, 10dp apart.
    Row(
        modifier = Modifier.fillMaxWidth(1f),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this box all the width the button does not use, which pushes the button
        // to the end of the row.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            if (showHideCompletedSwitch) {
                HideCompletedSwitch(
                    checked = hideCompletedSwitchValue,
                    onCheckedChange = onHideCompletedChange,
                    switchFirst = true,
                )
            }
        }
        if (showRepeatButton) RepeatButton(onRepeatClick)
    }
}

@Composable
private fun HideCompletedSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    switchFirst: Boolean = false,
) {
    // Label first and switch second, unless the switch should lead
    val composables = mutableListOf<@Composable () -> Unit>(
        {
            // The 10dp gap is always on the label's side facing the switch: start padding when the
            // switch comes first, end padding otherwise.
            ImageRenderer.Counter.renderText(
                text = localizedString(
                    key = "teacher_hide_correct_answers",
                    defaultValue = "Скрыть ответы без ошибок",
                ),
                modifier = Modifier
                    .padding(start = if (switchFirst) 10.dp else 0.dp, end = if (switchFirst) 0.dp else 10.dp)
                    .height(IntrinsicSize.Max),
                fontSize = 16.sp,
                color = AppColors.text,
                fontWeight = AppFontWeight.Regular,
                textAlign = androidx.compose.ui.text.style.TextAlign.Start,
            )
        },
        {
            // The thumb uses the accent colour in both states, so only the track and border
            // colours show whether the switch is checked.
            Switch(
                checked = checked,
                onCheckedChange = { onCheckedChange?.invoke(it) },
                modifier = Modifier.width(56.dp).height(28.dp),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = AppColors.accent,
                    checkedTrackColor = AppColors.switchTrackChecked,
                    checkedBorderColor = AppColors.switchTrackChecked,
                    uncheckedThumbColor = AppColors.accent,
                    uncheckedTrackColor = AppColors.switchTrackUnchecked,
                    uncheckedBorderColor = AppColors.switchTrackUnchecked,
                )
            )
        }
    ).apply {
        // The list holds exactly two lambdas, so reverse() swaps the label and the switch before
        // they are called below.
        if (switchFirst) reverse()
    }
    // An intrinsic max height lets the row match its taller child, so the label and the switch are
    // centred against each other.
    Row(
        modifier = modifier.height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The children are emitted in list order, which is what applies the order chosen above.
        composables.forEach { it() }
    }
}

@Composable
private fun RepeatButton(onClick: () -> Unit) {
    // The label comes from the localization key, with the given default as fallback.
    // wrapContentSize keeps the button only as wide as its text, which leaves the rest of the row
    // for weighted siblings.
    PickerRequestBuilder.TextButton(
        text = localizedString(
            key = "teacher_start_exam_again",
            defaultValue = "Начать заново",
        ),
        modifier = Modifier.wrapContentSize(),
        textSize = 18.sp,
        textColor = AppColors.accent,
        onClick = onClick,
    )
}

@Composable
private fun Title(
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is passed straight through, which lets the stacked Feed layout limit
    // the title's width.
    ImageRenderer.Counter.renderText(
        text = localizedString(
            key = "teacher_completed_tasks",
            defaultValue = "Выполненные задания",
        ),
        modifier = modifier,
        fontSize = 24.sp,
        color = AppColors.text,
        fontWeight = AppFontWeight.Medium,
    )
}
