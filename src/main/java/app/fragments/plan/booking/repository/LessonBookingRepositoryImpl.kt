/*
 * Holds the in-memory state of a three-step lesson booking flow: two first-step questions, contact
 * details for an adult or a child, and a list of free slots. updateFirstStep records an answer and
 * flags the slots for reload when the registration type changes; getSlots then asks the server for
 * the matching age group and caches the result until that type changes again. updateSecondStep
 * keeps adult and child contact fields in sync and shifts cached slots when the time zone changes.
 * The getters read first-step answers, so before any answer they treat the booking as adult and
 * for another person.
 */
package app.fragments.plan.booking.repository

import androidx.compose.foundation.lazy.layout.zzv
import app.api.ApiClient
import app.evsator.DefaultTimestamp
import app.evsator.ExperienceLevel
import app.evsator.TimeGrouper
import app.evsator.UserInfo
import app.fragments.plan.booking.mapper.mapWithTimeShift
import app.fragments.plan.booking.mapper.toAgeGroup
import app.fragments.plan.booking.mapper.toFreeSlot
import app.fragments.plan.booking.model.LessonBookingRegistrationType
import app.fragments.plan.booking.model.LessonBookingStep
import app.fragments.plan.booking.model.LessonBookingStep.Third.Slot
import app.billing.CountryCodes
import app.billing.Region2
import errors.rethrow
import java.lang.ref.WeakReference
import kotlinx.coroutines.suspendCancellableCoroutine
import network.RequestParams
import timezone.LocalTimeZone
import app.ui.util.AbstractDecoder

internal class LessonBookingRepositoryImpl(
    private val service: DefaultTimestamp = DefaultTimestamp.instance,
) : LessonBookingRepository {

    private var slotsType: LessonBookingRegistrationType? = null

    private val userInfo: UserInfo = AbstractDecoder.getConfig().userInfo
    /**
     * The default phone region is a copy of the first entry in the country list.
     */
    private val currentRegion: Region2 =
        (CountryCodes.countries.first() as Region2).copy()

    /**
     * weakCallback checks this reference, so server callbacks run only while it still returns the
     * repository.
     */
    private val weakThis by lazy { WeakReference(this) }

    /**
     * The two names are kept apart so that changing the first answer brings back the name typed
     * for that person.
     */
    private var currentName: String = userInfo.name
    private var otherName: String = ""

    /**
     * A null answer value means unanswered; updateFirstStep replaces every value of the changed
     * question with true or false.
     */
    private var firstStepData = LessonBookingStep.First(
        listOf(
            LessonBookingStep.First.Question(
                "Заниматься будете вы или другой человек?",
                linkedMapOf("Я" to null, "Другой человек" to null)
            ),
            LessonBookingStep.First.Question(
                "Укажите возраст ученика",
                linkedMapOf("6-17 лет" to null, "18+ лет" to null),
            ),
        )
    )
    /**
     * Prefilled from the user's profile, with an empty phone and the device's current time zone
     * offset.
     */
    private var secondStepAdultData = LessonBookingStep.Second.Adult(
        name = userInfo.name,
        email = userInfo.email ?: "",
        phone = "",
        phoneRegion = currentRegion,
        timeZone = LocalTimeZone.current().offset
    )
    private var secondStepChildData = LessonBookingStep.Second.Child(
        false,
        name = "",
        email = userInfo.email ?: "",
        phone = userInfo.phone ?: "",
        phoneRegion = currentRegion,
        timeZone = LocalTimeZone.current().offset
    )
    private var thirdStep: LessonBookingStep.Third = LessonBookingStep.Third(listOf())

    override fun getFirstStep(): LessonBookingStep.First = firstStepData

    /**
     * The child data is returned as stored, while the adult data first gets the name that matches
     * the first question's answer and keeps it.
     */
    override fun getSecondStep(): LessonBookingStep.Second {
        return when (isChildRegistration) {
            true -> secondStepChildData
            false -> {
                if (isCurrentUserRegistration) {
                    secondStepAdultData = secondStepAdultData.copy(name = currentName)
                } else {
                    secondStepAdultData = secondStepAdultData.copy(name = otherName)
                }
                secondStepAdultData
            }
        }
    }

    /**
     * Replaced as a whole by getSlots, selectSlot and updateSlots, and copied before it is handed
     * out.
     */
    private val freeSlots = mutableListOf<Slot>()

    /**
     * Resumes at once with a copy of the cache when no reload is pending; otherwise it resumes
     * from the request callbacks, and it resumes with an empty list on failure or on an empty
     * reply.
     */
    override suspend fun getSlots(): List<Slot> {
        return suspendCancellableCoroutine { cont ->
            if (!needReloadSlots) {
                cont.resume(value = freeSlots.toList(), onCancellation = { _, _, _ -> })
            } else {
                val onSuccess = weakCallback<List<TimeGrouper>> {
                    // An empty reply leaves the cache and the reload flag as they were, so the
                    // next call asks the server again.
                    if (it.isNotEmpty()) {
                        freeSlots.clear()
                        freeSlots += it.map { it.toFreeSlot() }
                        thirdStep = LessonBookingStep.Third(slots = freeSlots.toList())
                        // The reload flag is cleared only after a non-empty reply has been cached.
                        needReloadSlots = false
                        cont.resume(value = thirdStep.slots, onCancellation = { cause, _, _ -> rethrow(cause) })
                    } else {
                        cont.resume(value = listOf<Slot>(), onCancellation = { cause, _, _ -> rethrow(cause) })
                    }
                }
                // The failure message is ignored.
                val onFailure = { _: String ->
                    cont.resume(value = listOf<Slot>(), onCancellation = { cause, _, _ -> rethrow(cause) })
                }
                val ageGroup = slotsType.toAgeGroup()
                // Without an age group there is nothing to request, so an empty list is returned
                val ageGroupValue = when (ageGroup) {
                    ExperienceLevel.UNKNOWN -> null
                    // For example, an adult registration that maps to MORE_14 is sent as age_group
                    // "14+".
                    ExperienceLevel.MORE_14 -> "14+"
                    ExperienceLevel.LESS_14 -> "<14"
                }
                if (ageGroupValue != null) {
                    val params = RequestParams(1)
                    params.put("age_group", ageGroupValue)
                    ApiClient(7).request(
                        "/mentors/student/schedule/templates/filter",
                        params,
                        zzv(onFailure, service, ageGroup, onSuccess, 13),
                    )
                } else {
                    onFailure("")
                }
            }
        }
    }

    override fun getThirdStep(): LessonBookingStep.Third = thirdStep

    // The first answer of a question tells whether it is chosen
    @get:JvmName("childRegistration")
    val isChildRegistration: Boolean
        get() = firstStepData.questions[1].question.entries.firstNotNullOf { it.value == true }

    @get:JvmName("currentUserRegistration")
    val isCurrentUserRegistration: Boolean
        get() = firstStepData.questions[0].question.entries.firstNotNullOf { it.value == true }

    // The Java interface declares these two as methods; they answer the properties above.
    override fun isChildRegistration(): Boolean = isChildRegistration

    override fun isCurrentUserRegistration(): Boolean = isCurrentUserRegistration

    /**
     * Starts true, so the first getSlots call always goes to the server.
     */
    private var needReloadSlots = true

    /**
     * The entry whose key equals answer becomes true and every other entry false; an unknown
     * answer leaves all false. Example: with index 1 and its second answer, the map becomes false
     * then true, so isChildRegistration reads false and the type is Adult.
     */
    override fun updateFirstStep(questionNumber: Int, answer: String): LessonBookingStep.First {
        firstStepData = firstStepData.copy(
            questions = firstStepData.questions.mapIndexed { index, it ->
                when (index == questionNumber) {
                    true -> it.copy(question = it.question.mapValues { it.key == answer })
                    else -> it
                }

            }
        )
        val type = when (isChildRegistration) {
            true -> LessonBookingRegistrationType.Child
            false -> LessonBookingRegistrationType.Adult
        }

        // Changing only the first question keeps the type and the cached slots.
        if (slotsType != type) {
            needReloadSlots = true
        }

        slotsType = type

        return firstStepData
    }

    /**
     * Each slot whose date equals the given one is replaced by it, marked selected with its times
     * as passed; all other slots and their times are unselected.
     */
    override fun selectSlot(slot: Slot) {
        val selected = freeSlots.map {
            when (it.date == slot.date) {
                true -> slot.copy(selected = true)
                else -> it.copy(selected = false, times = it.times.map {
                    it.copy(selected = false)
                })
            }
        }
        freeSlots.clear()
        freeSlots += selected
        thirdStep = LessonBookingStep.Third(selected)
    }

    override fun updateSecondStep(step: LessonBookingStep.Second): LessonBookingStep.Second {
        // The offset is compared before the step is stored, because updateSlots needs the old
        // value to shift the cached slots.
        if (getSecondStep().timeZone != step.timeZone) {
            updateSlots(getSecondStep().timeZone, step.timeZone)
        }
        return when (step) {
            is LessonBookingStep.Second.Adult -> {
                secondStepAdultData = step
                // The name is stored under whoever the first question says is booking, and the
                // shared contact fields are copied to the child data.
                if (isCurrentUserRegistration) {
                    currentName = step.name
                } else {
                    otherName = step.name
                }

                secondStepChildData = secondStepChildData.copy(
                    email = secondStepAdultData.email,
                    phone = secondStepAdultData.phone,
                    timeZone = secondStepAdultData.timeZone
                )

                secondStepAdultData.copy(
                    name = when {
                        isCurrentUserRegistration -> currentName
                        else -> otherName
                    }
                )
            }
            is LessonBookingStep.Second.Child -> {
                // The contact fields are copied to the adult data so that they survive a switch of
                // the age answer.
                secondStepChildData = step
                secondStepAdultData = secondStepAdultData.copy(
                    email = secondStepChildData.email,
                    phone = secondStepChildData.phone,
                    timeZone = secondStepChildData.timeZone
                )
                secondStepChildData
            }
        }

    }

    private fun updateSlots(oldTimeZone: Int, newTimeZone: Int) {
        // The cache and the third step are both rebuilt from the shifted list, so they stay equal.
        val updatedSlots = freeSlots.mapWithTimeShift(oldTimeZone, newTimeZone)
        freeSlots.clear()
        freeSlots += updatedSlots
        thirdStep = LessonBookingStep.Third(slots = freeSlots.toList())
    }

    /**
     * The wrapped function is skipped once the weak reference no longer returns the repository.
     */
    private fun <T> weakCallback(function: (T) -> Unit): (T) -> Unit {
        return {
            if (weakThis.get() != null) {
                function(it)
            }
        }
    }

}
