/*
 * Converts booking schedule data into step-three slot models, builds the submitted date-time
 * string from a selected slot, shifts slots between hour-offset time zones and maps registration
 * type to an age group. Times travel as text in the "HH : mm" pattern, which the shift function
 * parses back, so both formats must stay in step.
 */
package app.fragments.plan.booking.mapper

import app.fragments.plan.booking.model.LessonBookingRegistrationType
import app.fragments.plan.booking.model.LessonBookingStep

import app.billing.AppUtils

import app.evsator.ExperienceLevel
import app.evsator.HourRecord
import app.evsator.TimeGrouper
import app.evsator.TimeSlot2

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Flattens each hour's minutes into unselected times, and a null title becomes an empty date
 * string.
 */
fun TimeGrouper.toFreeSlot(): LessonBookingStep.Third.Slot =
    LessonBookingStep.Third.Slot(
        this.title ?: "",
        (groups as List<HourRecord>).flatMap { hourRecord ->
            (hourRecord.mins as List<TimeSlot2>).map { timeGroup ->
                LessonBookingStep.Third.Slot.Time(
                    time = "${AppUtils.padInt(hourRecord.hour)} : ${AppUtils.padInt(timeGroup.min)}",
                    selected = false
                )
            }
        },
        false
    )

/**
 * Takes the first selected time, strips its spaces and appends seconds, so "09 : 30" yields
 * "<date> 09:30:00". With nothing selected it uses 00:00.
 */
fun LessonBookingStep.Third.Slot.toSlotDate(): String =
    "${this.date} ${this.times.firstOrNull { it.selected }?.time?.replace(" ", "") ?: "00:00"}:00"


fun List<LessonBookingStep.Third.Slot>.mapWithTimeShift(
    currentTimeZone: Int,
    targetTimeZone: Int
): List<LessonBookingStep.Third.Slot> {
    // With current zone 3 and target 5 this is +2, so "23 : 00" moves to "01 : 00" on the next day
    // and is regrouped under that date.
    val hoursDifference = targetTimeZone - currentTimeZone
    val time1Formatter = DateTimeFormatter.ofPattern("HH : mm")
    val time2Formatter = DateTimeFormatter.ofPattern("HH : mm")

    return this.flatMap { slot ->
        slot.times.map { time ->
            val timeWithDate = LocalDateTime.of(
                LocalDate.parse(slot.date),
                LocalTime.parse(time.time, time1Formatter)
            ).plusHours(hoursDifference.toLong())
            timeWithDate.toLocalDate().toString() to LessonBookingStep.Third.Slot.Time(
                timeWithDate.toLocalTime().format(time2Formatter),
                time.selected
            )
        }
    }.groupBy({ it.first }, { it.second })
        .map { (date, times) ->
            LessonBookingStep.Third.Slot(
                date, times,
                times.any { it2 -> it2.selected }
            )
        }
}

/**
 * A null type is treated as adult.
 */
fun LessonBookingRegistrationType?.toAgeGroup(): ExperienceLevel =
    when (this) {
        LessonBookingRegistrationType.Adult,
        null -> ExperienceLevel.MORE_14
        LessonBookingRegistrationType.Child -> ExperienceLevel.LESS_14
    }
