/*
 * Holds the data for each step of a lesson booking flow: answered questions, contact details for
 * an adult or a child, date and time slots, and a confirmation summary. The nested types do not
 * extend LessonBookingStep, so it groups them rather than forming a closed hierarchy.
 */
package app.fragments.plan.booking.model

import app.billing.Region

sealed class LessonBookingStep {

    data class First(
        val questions: List<Question>
    ) {

        data class Question(
            val text: String,
            val question: Map<String, Boolean?>
        )
    }

    /**
     * Code can read these contact fields through Second without checking whether it holds Adult or
     * Child.
     */
    sealed interface Second {

        val name: String
        val email: String
        val phone: String
        val phoneRegion: Region
        val timeZone: Int

        data class Adult(
            override val name: String,
            override val email: String,
            override val phone: String,
            override val phoneRegion: Region,
            override val timeZone: Int
        ) : Second

        data class Child(
            val confirmPresenceAdult: Boolean,

            override val name: String,
            override val email: String,
            override val phone: String,
            override val phoneRegion: Region,
            override val timeZone: Int
        ) : Second
    }

    data class Third(
        val slots: List<Slot>
    ) {

        /**
         * A slot and each of its times carry their own selected flag; nothing here keeps the two
         * in step.
         */
        data class Slot(
            val date: String,
            val times: List<Time>,
            val selected: Boolean
        ) {

            data class Time(
                val time: String,
                val selected: Boolean
            )
        }
    }

    data class Confirm(
        val isCurrentUserRegistration: Boolean,
        val isKid: Boolean,
        val name: String,
        val email: String,
        val phone: String,
        val timezone: Int,
        val region: Region,
        val date: String
    )
}
