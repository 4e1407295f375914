package app.fragments.plan.booking.viewmodel

import app.layouts.popups.ConfirmRegistrationLessonPopup

// Statements of LessonBookingViewModel left out: they name ConfirmRegistrationLessonPopup, which stands nowhere
// in the tree, and the tree holds no API for its job (sending and checking a confirmation code, registering the
// lesson: no endpoint, repository or API method for it); kept aside, not built: see README.

private fun LessonBookingViewModel.leftOutStatements(slotDate: String) {
    // stood in showConfirmPopup() at line 118, after slotDate was computed
        PopupManager_getInstance().showPopup(
            popup = ConfirmRegistrationLessonPopup(
                LessonBookingStep.Confirm(
                    isKid = repository.isChildRegistration(),
                    isCurrentUserRegistration = repository.isCurrentUserRegistration(),
                    name = repository.getSecondStep().name,
                    email = repository.getSecondStep().email,
                    phone = repository.getSecondStep().phone,
                    timezone = repository.getSecondStep().timeZone,
                    region = repository.getSecondStep().phoneRegion,
                    date = slotDate,
                ),
            ).apply {
                errorCallback = {
                    _screenState.value = LessonBookingScreenState.Error(message = "Что-то пошло не так")
                }
                doneCallback = { plan ->
                    _screenState.value = LessonBookingScreenState.Final(data = plan)
                }
                // Closing leaves the third screen in place.
                closeCallback = {
                }
            },
        )
}
