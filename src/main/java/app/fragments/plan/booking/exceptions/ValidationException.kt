/*
 * Defines the sealed set of booking-form validation failures, each bound to a fixed message: one
 * comes from localized strings, the rest are literal text.
 */
package app.fragments.plan.booking.exceptions

import localization.Strings

sealed class ValidationException(override val message: String) : Exception(message) {
    class IsNotEmailFormat : ValidationException(Strings.localized("wrong_email"))
    class IsNotNameFormat : ValidationException("Имя содержит цифры или спец символы")
    class NoValidPhone : ValidationException("Номер указан неверно")
    class NameIsShort : ValidationException("Имя должно быть больше 2 символов")
    class ConfirmPresenceAdultException :
        ValidationException("Пользователь не нажал чек что будет взрослый")


    /**
     * All three empty-field cases share one message, so callers can tell them apart only by
     * subclass.
     */
    sealed class EmptyField : ValidationException("Поле должно быть заполнено") {
        class Email : EmptyField()
        class Phone : EmptyField()
        class Name : EmptyField()
    }
}
