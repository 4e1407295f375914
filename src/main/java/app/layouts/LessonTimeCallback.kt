/*
 * One callable class serves as every callback of a date-time selector, with kind choosing the
 * action. Kinds 0, 1 and 2 open a popup list of days, hours or minutes anchored at the tapped
 * view, and each then notifies selectorPopupOpenedCallback. Kind 3 and any other kind apply a
 * chosen hour or day index to target, and each selection resets the narrower levels below it. The
 * day and hour popups pass their picks to a new instance with kind 4 or 3. The minute popup
 * handles its pick in a lambda.
 */
package app.layouts

import app.evsator.slots
import app.billing.AppUtils
import app.callbacks2.AppTypography
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.onboarding.TimeSelectorPopup
import player.PlayerHolder
import text.capitalizeFirst

class LessonTimeCallback(private val target: DateTimeSelector, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // p1 must be a view for kinds 0 to 2 and an Int index for the others; any other
                // type throws ClassCastException.
                val sender = p1 as LineContainerLayout
                val width = AppTypography.scaled(200)
                // Each day title is parsed as yyyy-MM-dd and shown as a weekday, day and month
                // name with its first letter capitalized; a null title is passed as an empty
                // string.
                val dates = target.availableDays.map { PlayerHolder.formatDate(it.title.orEmpty(), "yyyy-MM-dd", "EE, dd MMMM").capitalizeFirst() }
                val popup = TimeSelectorPopup(Pair(width, dates), sender).apply {
                    // Kind 4 matches no explicit branch and runs the day-selection code in else.
                    timeSelectedCallback = LessonTimeCallback(target, 4)
                }
                PopupManager_getInstance().showPopup(popup)
                target.selectorPopupOpenedCallback?.invoke()
            }

            1 -> {
                val sender = p1 as LineContainerLayout
                // With no selected day or no hour groups, nothing opens.
                val hours = target.daySelected?.groups?.map { it.hour } ?: return
                val width = AppTypography.scaled(108)
                val display = hours.map { AppUtils.padInt(it) }
                val popup = TimeSelectorPopup(Pair(width, display), sender).apply {
                    timeSelectedCallback = LessonTimeCallback(target, 3)
                }
                PopupManager_getInstance().showPopup(popup)
                target.selectorPopupOpenedCallback?.invoke()
            }

            2 -> {
                val sender = p1 as LineContainerLayout
                val slotList = target.hourSelected?.slots ?: return
                val width = AppTypography.scaled(108)
                val display = slotList.map { AppUtils.padInt(it.min) }
                val popup = TimeSelectorPopup(Pair(width, display), sender).apply {
                    // The index refers to the slot list captured when this popup was built.
                    timeSelectedCallback = { index ->
                        target.minSelected = slotList[index]
                        target.refreshLabels()
                    }
                }
                PopupManager_getInstance().showPopup(popup)
                target.selectorPopupOpenedCallback?.invoke()
            }

            3 -> {
                val index = p1 as Int
                // getOrNull turns an out-of-range index into a null hour, which also clears the
                // minute.
                val hour = target.daySelected?.groups?.getOrNull(index)
                target.hourSelected = hour
                // The current minute is kept if the new hour has an equal slot; otherwise the new
                // hour's first slot is used, or null if it has none.
                val keep = hour?.slots?.find { it == target.minSelected }
                target.minSelected = when {
                    keep != null -> target.minSelected
                    else -> hour?.slots?.firstOrNull()
                }
                target.refreshLabels()
            }

            else -> {
                val index = p1 as Int
                val day = target.availableDays.getOrNull(index)
                target.daySelected = day
                // Picking a day resets the hour and minute to the first group and first slot of
                // that day.
                val hour = day?.groups?.firstOrNull()
                target.hourSelected = hour
                target.minSelected = hour?.slots?.firstOrNull()
                // Labels refresh only once the day, hour and minute are all set.
                target.refreshLabels()
            }
        }
    }
}
