/*
 * Computes one of two results for a LessonBookingItem, chosen by kind. Kind 0 gives a day heading
 * for the item's date. Any other kind gives a HistoryItem built from the item, or null when its
 * type is not recognised.
 */
package app.evsator

import localization.Strings
import player.PlayerHolder
import app.util.AppUtils

class HistoryItemProvider(val preview: LessonBookingItem, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when(kind) {
            0 -> {
                val date = preview.date
                // Dividing both dates by 86,400 gives whole-day indices; date 172,800 and server
                // time 200,000 both give day 2, so the label is today.
                val dayMillis = 24L * 3600L
                val previewDay = date / dayMillis
                val todayDay = ServerClock.instance.serverTime / dayMillis
                return if (previewDay == todayDay)
                    Strings.translate("today")
                else if (previewDay == todayDay - 1L)
                    Strings.translate("yesterday")
                else
                    PlayerHolder.formatDate(date, "dd MMMM yyyy", false)
            }
            else -> {
                val entity = preview.entity
                val value = preview.value
                if (entity != null) {
                    val type = when(entity.contentType) {
                        "lessons" -> HistoryItemType.EX
                        "videopuzzles" -> HistoryItemType.VP
                        "dialogs" -> HistoryItemType.DIALOG
                        else -> null
                    }

                    return if (type != null) {
                        // Progress prefers the entity's own progress value, then the item's value,
                        // then 0, and truncates; with no entity progress and a value of 3.7, the
                        // result is 3.
                        HistoryItem(
                            entity.name,
                            entity.title,
                            type,
                            entity.progress?.value?.toInt() ?: value?.toInt() ?: 0,
                            entity.imageUrl
                        )
                    } else null
                }
                else {
                    val type = when(preview.description) {
                        "teacher_started" -> HistoryItemType.TEACHER
                        "courses_started" -> HistoryItemType.AUTHORS_COURSE
                        else -> null
                    }

                    return if (type != null) {
                        // Items without an entity get an empty slug, a section title for their
                        // type and no image.
                        HistoryItem("", AppUtils.getSectionTitle(type), type, value?.toInt() ?: 0, null)
                    } else null

                }
            }
        }
    }
}
