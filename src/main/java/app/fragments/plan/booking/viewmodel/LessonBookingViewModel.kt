/*
 * Drives a three-step lesson booking flow and exposes the current screen as a StateFlow for the
 * UI. The view model keeps one cached state object per screen and writes user input both to the
 * repository and to those caches, then emits whichever cached screen should be visible. Slots for
 * the third screen load in a coroutine started by each answer on the first screen, so the third
 * screen stays null until that load finishes. Confirming a slot opens a popup whose callbacks move
 * the flow to an error or final state.
 */
package app.fragments.plan.booking.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fragments.plan.booking.exceptions.ValidationException
import app.fragments.plan.booking.mapper.mapWithTimeShift
import app.fragments.plan.booking.mapper.toSlotDate
import app.fragments.plan.booking.model.BottomPanel
import app.fragments.plan.booking.model.LessonBookingStep
import app.fragments.plan.booking.model.LessonBookingStepTitle
import app.fragments.plan.booking.repository.LessonBookingRepository
import app.fragments.plan.booking.repository.LessonBookingRepositoryImpl
import app.fragments.plan.booking.validator.LessonBookingStepValidator
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ConfirmRegistrationLessonPopup
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import localization.Strings
import app.billing.Region

internal class LessonBookingViewModel(
    private val repository: LessonBookingRepository = LessonBookingRepositoryImpl(),
    private val validator: LessonBookingStepValidator = LessonBookingStepValidator(),
) : ViewModel() {

    /**
     * Each screen's state lives in its own field, and _screenState only ever holds one of them (or
     * Error/Final), so going back can re-emit a screen with the user's earlier input intact.
     */
    private var screenFirst: LessonBookingScreenState.FirstScreen = LessonBookingScreenState.FirstScreen(
        step = repository.getFirstStep(),
    )
    /**
     * Next stays enabled here on purpose: nextStepThird runs validation when it is pressed and
     * shows per-field errors, instead of disabling the button in advance.
     */
    private var screenSecond: LessonBookingScreenState.SecondScreen = LessonBookingScreenState.SecondScreen(
        step = repository.getSecondStep(),
        bottomPanel = BottomPanel.Default.copy(
            nextEnabled = true,
            showBackButton = true,
            onNext = ::nextStepThird,
        ),
    )
    /**
     * Stays null until getSlots finishes in the coroutine launched by selectAnswer; selectSlot and
     * nextStepThird depend on it being set.
     */
    private var screenThird: LessonBookingScreenState.ThirdScreen? = null

    private val _screenState = MutableStateFlow<LessonBookingScreenState>(screenFirst)
    val screenState: StateFlow<LessonBookingScreenState> = _screenState.asStateFlow()

    /**
     * Re-emits the cached first screen, so answers already chosen stay selected rather than being
     * reset.
     */
    fun reload() {
        _screenState.value = screenFirst
    }

    fun selectAnswer(first: Int, answer: String) {
        val step = repository.updateFirstStep(
            first,
            answer,
        )
        // This overload of validate yields a flag that goes straight into nextEnabled, unlike the
        // second-step overload used in nextStepThird, which returns a list of findings.
        val isEnabled = validator.validate(step)
        screenFirst = screenFirst.copy(
            bottomPanel = screenFirst.bottomPanel.copy(
                nextEnabled = isEnabled,
                onNext = {
                    _screenState.value = screenSecond
                },
            ),
            step = step,
        )

        // The first-step answer decides whether this is a child registration, so the banner and
        // the name hint are recomputed on every answer.
        screenSecond = screenSecond.copy(
            step = repository.getSecondStep(),
            showChildBanner = repository.isChildRegistration(),
            nameHint = if (repository.isChildRegistration()) "Введите имя ребенка" else "Введите имя",
        )
        _screenState.update { screenFirst }

        // A new load starts on every answer. An existing third screen keeps its title and bottom
        // panel and only gets the fresh slots.
        viewModelScope.launch {
            val slots = repository.getSlots()
            screenThird = if (screenThird != null) {
                screenThird?.copy(
                    step = LessonBookingStep.Third(slots = slots),
                )
            }
            else {
                LessonBookingScreenState.ThirdScreen(
                    title = LessonBookingStepTitle.Third(),
                    step = LessonBookingStep.Third(slots = slots),
                    bottomPanel = BottomPanel.Default.copy(
                        nextText = Strings.get("create_lesson"),
                        showBackButton = true,
                        onNext = ::showConfirmPopup,
                    ),
                )
            }
        }
    }

    private fun showConfirmPopup() {
        // The plan's fixed time shift. When the user's zone equals it, the selected slot is used
        // as is; otherwise all slots are shifted from the user's zone to 3 before the selected one
        // is picked, so the popup receives a plan-time date.
        val planTimeShift = 3
        val slotDate = if (repository.getSecondStep().timeZone == planTimeShift) {
            // first { it.selected } throws NoSuchElementException when no slot is selected, so
            // this relies on the Next button staying disabled until selectSlot passes validation.
            repository.getThirdStep().slots.first { it.selected }.toSlotDate()
        } else {
            repository.getThirdStep().slots.mapWithTimeShift(
                repository.getSecondStep().timeZone,
                planTimeShift,
            ).first { it.selected }.toSlotDate()
        }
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
                // A failed registration replaces the whole flow with an Error state, and a
                // successful one replaces it with Final carrying the returned plan. Closing the
                // popup leaves the third screen as it is.
                errorCallback = {
                    _screenState.value = LessonBookingScreenState.Error(message = "Что-то пошло не так")
                }
                doneCallback = { plan ->
                    _screenState.value = LessonBookingScreenState.Final(data = plan)
                }
                closeCallback = {
                }
            },
        )
    }

    /**
     * Unlike the other field setters, this one emits, because changing the zone changes both the
     * time-shift notice (shown for any zone other than 3) and the third step's slots read back
     * from the repository.
     */
    fun onChangeTimezone(timeZoneId: Int): Unit =
        when (val step = screenSecond.step) {
            is LessonBookingStep.Second.Adult -> {
                val updatedStep = step.copy(timeZone = timeZoneId)
                repository.updateSecondStep(updatedStep)
                screenSecond = screenSecond.copy(
                    step = repository.getSecondStep(),
                    showTimeShift = timeZoneId != 3,
                )
            }

            is LessonBookingStep.Second.Child -> {
                val updatedStep = step.copy(timeZone = timeZoneId)
                repository.updateSecondStep(updatedStep)
                screenSecond = screenSecond.copy(
                    step = repository.getSecondStep(),
                    showTimeShift = timeZoneId != 3,
                )
            }
        }.also {
            screenThird = screenThird?.copy(
                step = repository.getThirdStep(),
            )
            _screenState.update { screenSecond }
        }

    /**
     * The name, email and phone setters only update the repository and the cached second screen
     * and do not emit. Observers see the edited step the next time screenSecond is emitted, for
     * example by onChangeTimezone or by nextStepThird when validation fails.
     */
    fun onChangeName(name: String): Unit =
        when (val step = screenSecond.step) {
            is LessonBookingStep.Second.Adult -> {
                val updatedStep = step.copy(name = name)
                repository.updateSecondStep(updatedStep)
                screenSecond = screenSecond.copy(step = updatedStep)
            }

            is LessonBookingStep.Second.Child -> {
                val updatedStep = step.copy(name = name)
                repository.updateSecondStep(updatedStep)
                screenSecond = screenSecond.copy(step = updatedStep)
            }
        }

    fun onChangeEmail(email: String): Unit =
        when (val step = screenSecond.step) {
            is LessonBookingStep.Second.Adult -> {
                val updatedStep = step.copy(email = email)
                repository.updateSecondStep(updatedStep)
                screenSecond = screenSecond.copy(step = updatedStep)
            }

            is LessonBookingStep.Second.Child -> {
                val updatedStep = step.copy(email = email)
                repository.updateSecondStep(updatedStep)
                screenSecond = screenSecond.copy(step = updatedStep)
            }
        }

    /**
     * The phone and its region are stored together, so the repository always holds them as a pair.
     */
    fun onChangePhone(phone: String, region: Region) {
        when (val step = screenSecond.step) {
            is LessonBookingStep.Second.Adult -> {
                val updatedStep = step.copy(phone = phone, phoneRegion = region)
                repository.updateSecondStep(updatedStep)
                screenSecond = screenSecond.copy(step = updatedStep)
            }

            is LessonBookingStep.Second.Child -> {
                val updatedStep = step.copy(phone = phone, phoneRegion = region)
                repository.updateSecondStep(updatedStep)
                screenSecond = screenSecond.copy(step = updatedStep)
            }
        }
    }

    fun onCheckChildBanner(isChecked: Boolean) {
        // This may only be called while the second step is a Child step; for an Adult step the
        // cast throws ClassCastException.
        val step = repository.getSecondStep() as LessonBookingStep.Second.Child
        screenSecond = screenSecond.copy(
            step = repository.updateSecondStep(step.copy(confirmPresenceAdult = isChecked)),
            checkedBanner = isChecked,
        )
    }

    private fun nextStepThird() {
        // Returns every validation finding for the second step; an empty result means the user may
        // go on to the third screen.
        val findings = validator.validate(repository.getSecondStep())
        if (findings.isNotEmpty()) {
            var nameError: String? = null
            var emailError: String? = null
            var phoneError: String? = null
            var confirmPresenceAdultError = false

            // Empty-field findings always overwrite, while format findings fill a field only if it
            // is still empty. For example, a blank name that also fails the length check shows the
            // EmptyField.Name message in either order. Both phone findings overwrite, so the one
            // that comes later in the list wins.
            for (finding in findings) {
                when (finding) {
                    is ValidationException.ConfirmPresenceAdultException -> {
                        confirmPresenceAdultError = true
                    }

                    is ValidationException.EmptyField.Email -> {
                        emailError = finding.message
                    }

                    is ValidationException.EmptyField.Name -> {
                        nameError = finding.message
                    }

                    is ValidationException.EmptyField.Phone -> {
                        phoneError = finding.message
                    }

                    is ValidationException.NameIsShort -> {
                        if (nameError == null) {
                            nameError = finding.message
                        }
                    }

                    is ValidationException.IsNotNameFormat -> {
                        if (nameError == null) {
                            nameError = finding.message
                        }
                    }

                    is ValidationException.IsNotEmailFormat -> {
                        if (emailError == null) {
                            emailError = finding.message
                        }
                    }

                    is ValidationException.NoValidPhone -> {
                        phoneError = finding.message
                    }
                }
            }

            // The loop retries until _screenState is swapped from the value read at the top to the
            // updated second screen. This way the error-marked screen is emitted even if the state
            // changed during the update.
            do {
                val oldState: LessonBookingScreenState = _screenState.value
                screenSecond = screenSecond.copy(
                    confirmPresenceAdultError = confirmPresenceAdultError,
                    nameError = nameError,
                    emailError = emailError,
                    phoneError = phoneError,
                )
            } while (!_screenState.compareAndSet(oldState, screenSecond))
        } else {
            // A passing check clears all error markers and syncs checkedBanner with the stored
            // confirmation. For an adult step the safe cast gives null, so checkedBanner becomes
            // false.
            screenSecond = screenSecond.copy(
                checkedBanner = (repository.getSecondStep() as? LessonBookingStep.Second.Child)?.confirmPresenceAdult ?: false,
                confirmPresenceAdultError = false,
                nameError = null,
                emailError = null,
                phoneError = null,
            )
            // The third screen exists only once the slots have been loaded
            if (screenThird != null) {
                // The slots are read again from the repository so that a time-zone change made
                // since they loaded is reflected.
                screenThird = screenThird?.copy(
                    step = repository.getThirdStep(),
                )
                _screenState.value = screenThird!!
            }
        }
    }

    /**
     * Must only be called after the slots have loaded; both uses of screenThird!! throw a
     * NullPointerException while it is still null.
     */
    fun selectSlot(slot: LessonBookingStep.Third.Slot) {
        repository.selectSlot(slot)
        // Re-validating after each selection means the create button turns on only once the
        // repository holds a valid selection.
        val isEnabled = validator.validate(repository.getThirdStep())
        screenThird = screenThird?.copy(
            step = repository.getThirdStep(),
            bottomPanel = screenThird!!.bottomPanel.copy(
                nextEnabled = isEnabled,
            ),
        )
        _screenState.value = screenThird!!
    }

    /**
     * Returns null for screens with no predecessor and Unit after going back. The earlier screen
     * is re-emitted with its step read fresh from the repository, so edits made through the
     * setters that never emitted show up there.
     */
    fun prevScreen() = when (_screenState.value) {
        is LessonBookingScreenState.Error -> null
        is LessonBookingScreenState.FirstScreen -> null
        is LessonBookingScreenState.SecondScreen -> {
            _screenState.value = screenFirst.copy(step = repository.getFirstStep())
        }
        is LessonBookingScreenState.ThirdScreen -> {
            _screenState.value = screenSecond.copy(step = repository.getSecondStep())
        }
        is LessonBookingScreenState.Final -> null
    }
}
