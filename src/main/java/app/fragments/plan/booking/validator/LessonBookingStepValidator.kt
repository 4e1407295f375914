/*
 * Checks the three booking steps before the flow moves on. The first and third steps get a pass or
 * fail Boolean. The second step collects every failing field as a ValidationException, so several
 * errors can be shown at once. It runs the shared name, email and phone rules through
 * isValidBaseField, which appends to the caller's list, and then adds the adult-presence error for
 * the Child variant.
 */
package app.fragments.plan.booking.validator

import app.fragments.plan.booking.exceptions.ValidationException
import app.fragments.plan.booking.model.LessonBookingStep
import player.PlayerHolder
import validation.Validator

internal class LessonBookingStepValidator {

    // Проверяет, что на каждый вопрос дан ответ
    fun validate(step: LessonBookingStep.First): Boolean {
        // A step with no questions passes, because all on an empty list is true.
        return step.questions.all { question -> question.question.values.all { it != null } }
    }

    fun validate(step: LessonBookingStep.Second): List<ValidationException> {
        val errors = mutableListOf<ValidationException>()

        isValidBaseField(step, errors)
        if (step is LessonBookingStep.Second.Child && !step.confirmPresenceAdult) {
            errors += ValidationException.ConfirmPresenceAdultException()
        }

        return errors
    }

    fun validate(step: LessonBookingStep.Third): Boolean {
        if (step.slots?.isEmpty() == true) return false

        // Passes only when some selected slot also has a selected time. A null slot list and an
        // empty one both fail.
        return step.slots.orEmpty().any { slot ->
            slot.selected && slot.times?.any { it.selected } == true
        }
    }

    private fun isValidBaseField(step: LessonBookingStep.Second, errors: MutableList<ValidationException>): MutableList<ValidationException> {
        // Each field adds at most one error, checked in order: blank, then length, then allowed
        // characters. For example, "A" gives NameIsShort and "A1b" gives IsNotNameFormat.
        if (step.name.isBlank()) {
            errors += ValidationException.EmptyField.Name()
        } else if (step.name.length < 2) {
            errors += ValidationException.NameIsShort()
        } else if (!step.name.matches("^[a-zA-Zа-яА-ЯёЁ\\s-]+$".toRegex())) {
            errors += ValidationException.IsNotNameFormat()
        }

        if (step.email.isBlank()) {
            errors += ValidationException.EmptyField.Email()
        } else if (!PlayerHolder.isValidEmail(step.email)) {
            errors += ValidationException.IsNotEmailFormat()
        }

        if (step.phone.isBlank()) {
            errors += ValidationException.EmptyField.Phone()
        } else if (!Validator.validatePhone(step.phoneRegion.regionCode, step.phone).first) {
            errors += ValidationException.NoValidPhone()
        }

        return errors
    }
}
