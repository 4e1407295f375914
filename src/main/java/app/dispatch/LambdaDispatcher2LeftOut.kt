/*
 * Runs one of many small callbacks chosen by an integer kind, with a target and a payload fixed at
 * construction. leftOutKinds switches on kind, casts target and payload to the pair of types that
 * kind expects, then either forwards them to a helper or callback or updates shared state such as
 * a Ref or a settings object. Branches that forward to a helper return its result; the rest return
 * Unit. Nothing is kept between calls except what lives in the target itself, such as a counter in
 * an IntRef.
 */
package app.dispatch

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.work.screen.finishTestingLesson
import app.fragments.courses.teacher.work.screen.handlePuzzleDrop
import app.fragments.courses.teacher.work.screen.handleTextChanged
import app.fragments.courses.teacher.work.screen.selectPairImage
import app.fragments.profile.settings.NotificationsSettingsFragment
import app.layouts.DragInfo
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ToggleCompound
import app.billing.AppUtils
import app.board.ImageInfo
import app.callbacks3.ActionCallback
import app.evsator.ContentPageState
import app.evsator.LessonBookingRecord
import app.evsator.MentorScheduleApi
import app.evsator.OrderStepAction
import app.evsator.PlanData
import app.evsator.PracticeSession
import app.evsator.Preferences
import localization.Strings
import com.google.i18n.phonenumbers.PhoneNumberMatch as ParsedPhone
import com.google.i18n.phonenumbers.PhoneNumberUtil as PhoneNumberService
import com.google.i18n.phonenumbers.NumberParseException as PhoneParseException
import app.callbacks6.ConfirmRegistrationLessonPopupFunction
import app.layouts.ValidatedEditText
import app.billing.AppActions
import app.ui.util.AbstractDecoder
import kotlin.jvm.internal.Ref
import kotlin.Pair as JsonPair

/**
 * Branches of LambdaDispatcher2 that no app code creates (created kinds: 7 (ClozeLayout), 9 (BillingManager), 25, 26 and 27 (DictionaryRepository), 28 (ContinuationDispatcher); 1 and 18 only from other left-out branches); kept aside, not built: see README.
 */
@Suppress(
    "UNCHECKED_CAST",
    "USELESS_CAST",
)
/**
 * kind picks the branch; target and payload have no fixed type and are cast inside each branch, so
 * they must be built as the pair that kind expects.
 */
private class LambdaDispatcher2LeftOut(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) {
    /**
     * Every branch casts target and payload before any side effect, so a kind paired with the
     * wrong objects throws ClassCastException without changing state. Kinds with no branch of
     * their own, such as 1 to 5, fall to the last branch.
     */
    private fun leftOutKinds(): Any? {
            when (this.kind) {
                0 -> {
                    val dispatcher = (this.target as Ref.ObjectRef<Any?>)
                    val block = (this.payload as Function0<Any?>)
                    val value = block.invoke()
                    // The block's result is written into the shared ref, so the caller reads it
                    // back after invoke rather than from the return value.
                    dispatcher.element = value
                    return Unit
                }

                6 -> {
                    val layout = this.target as LineContainerLayout
                    val action = this.payload as Function0<Unit>
                    LineContainerLayout.invokeIfAlive(layout, action)
                    return Unit
                }


                8 -> {
                    val fragmentManager = this.target as FragmentManager
                    val fragment = this.payload as Fragment
                    Strings.showFragment(fragmentManager, fragment)
                    return Unit
                }


                // Kinds 10 to 15 hand both values to a helper and return whatever it returns, so
                // the caller gets that result rather than Unit.
                10 -> {
                    val callback = this.target as Function1<ValidatedEditText, Unit>
                    val textField = this.payload as ValidatedEditText
                    return handleTextChanged(callback, textField)
                }

                11 -> {
                    val callback = this.target as (String) -> Unit
                    val imageInfo = this.payload as ImageInfo
                    return selectPairImage(callback, imageInfo)
                }

                12 -> {
                    val selectedSlots = this.target as List<Any>
                    val drop = this.payload as DragInfo
                    return handlePuzzleDrop(selectedSlots, drop)
                }

                13 -> {
                    val callback = this.target as (Boolean) -> Unit
                    val lesson = this.payload as TeacherLesson.Knowledge.Test.TestingLesson
                    return finishTestingLesson(callback, lesson)
                }

                14 -> {
                    val layout = this.target as LabelBox
                    val toggles = this.payload as ArrayList<ToggleCompound>
                    return NotificationsSettingsFragment.onToggleStateChanged(layout, toggles)
                }

                15 -> {
                    val layout = this.target as LabelBox
                    val allToggles = this.payload as List<ToggleCompound>
                    return NotificationsSettingsFragment.onToggleAllUpdated(layout, allToggles)
                }

                16 -> {
                    // The IntRef is the target, so the count persists across calls: the first and
                    // second calls only raise it to 1 and 2.
                    val fetchProgress = this.target as Ref.IntRef
                    val callback = this.payload as ActionCallback
                    fetchProgress.element += 1
                    // The check is >= rather than ==, so the callback fires on the third call and
                    // again on every later call.
                    if (fetchProgress.element >= 3) {
                        callback.invoke()
                        return Unit
                    }
                    return Unit
                }

                17 -> {
                    val showLessonConfirmation = this.target as LessonBookingRecord
                    val callback = this.payload as ConfirmRegistrationLessonPopupFunction
                    // The record is wrapped in a PlanData whose second argument is null before it
                    // reaches the popup function.
                    callback.invoke(PlanData(showLessonConfirmation, null))
                    return Unit
                }

                18 -> {
                    val rawNumber = this.target as String
                    val callback = this.payload as Function0<Any?>
                    // An empty number skips parsing and saving, but the callback still runs.
                    if (rawNumber.length <= 0) {
                        callback.invoke()
                        return Unit
                    }
                    val match = AppUtils.json
                    // firstOrNull cannot give null here because the empty case returned above.
                    val firstCharacter = rawNumber.firstOrNull()
                    // A number without a leading plus gets one added: "4412" becomes "+4412",
                    // while "+4412" is kept as is.
                    val number = if (firstCharacter != null && firstCharacter == '+') {
                        rawNumber
                    } else {
                        "+" + rawNumber
                    }
                    var localNumber = ""
                    var countryCode = ""
                    // A NumberParseException thrown while finding the number leaves both strings
                    // empty, so the save below is skipped.
                    try {
                        val activity = AppActions.currentActivity
                        val context = activity?.applicationContext
                        val manager = PhoneNumberService.getInstance()
                        // With a null default region, findNumbers only matches numbers written in
                        // international form, which the added plus provides; only the first match
                        // is used.
                        val validatedNumber = manager.findNumbers(number, null)
                        val result = validatedNumber.firstOrNull()
                        val validationResult = (result as ParsedPhone?)?.number()
                        // nationalNumber and countryCode are numbers turned into decimal strings;
                        // with no match both stay empty.
                        localNumber = if (validationResult != null) "${validationResult.nationalNumber}" else ""
                        if (validationResult != null) {
                            countryCode = "${validationResult.countryCode}"
                        }
                    } catch (ignored: PhoneParseException) {
                    }
                    // The phone is saved only when both the local number and the country code came
                    // out non-empty.
                    if (localNumber.length > 0 && countryCode.length > 0) {
                        // The config is fetched only on this path, so nothing is touched when
                        // parsing gives no number.
                        val config =
                            AbstractDecoder.getConfig()
                        config.updatePhoneNumber(countryCode, localNumber)
                    }
                    // The callback runs whether or not the number was parsed or saved.
                    callback.invoke()
                    return Unit
                }

                19 -> {
                    val tag = this.target as MentorScheduleApi
                    val onError = this.payload as Function1<Any?, Any?>
                    // The field is cleared before onError runs, so the handler already sees the
                    // reset state.
                    tag.lastContext = ""
                    // onError receives null as its argument.
                    onError.invoke(null)
                    return Unit
                }

                21 -> {
                    val callCount = this.target as Ref.IntRef
                    val action = this.payload as OrderStepAction
                    // The counter rises before the action runs, so an action that reads the same
                    // IntRef sees the new count, 1 on the first call.
                    callCount.element += 1
                    action.invoke()
                    return Unit
                }

                // Kinds 22 and 23 only pass the payload to the callback held as target.
                22 -> {
                    val callback = this.target as (PracticeSession) -> Unit
                    val selectedPrice = this.payload as PracticeSession
                    callback.invoke(selectedPrice)
                    return Unit
                }

                23 -> {
                    val callback = this.target as (TeacherLesson) -> Unit
                    val course = this.payload as TeacherLesson
                    callback.invoke(course)
                    return Unit
                }

                24 -> {
                    val content = this.target as Preferences
                    // Only the pair's first element is used and the second is ignored; the first
                    // is cast to a function of Preferences only after the null checks pass.
                    val onSubscriptionUpdate = this.payload as JsonPair<*, *>
                    val action = onSubscriptionUpdate.first
                    // The action runs only when all seven sections are non-null; otherwise the
                    // update is dropped without a call.
                    if (content.priority == null || content.tags == null || content.entries == null ||
                        content.shortcuts == null || content.weekSchedule == null ||
                        content.alerts == null || content.rules == null) {
                        return Unit
                    }
                    (action as Function1<Preferences, *>).invoke(content)
                    return Unit
                }

                else -> {
                    // Any kind without its own branch ends here, so it needs a ContentPageState
                    // target and a function payload.
                    val sheet = this.target as ContentPageState
                    val onHeightAction = this.payload as Function1<ContentPageState?, Unit>
                    val primary = sheet.primaryPage
                    // The callback runs only when both pages are present; otherwise nothing
                    // happens.
                    if (primary != null && sheet.secondaryPage != null) {
                        // The function receives the whole state, not the single pages.
                        onHeightAction.invoke(sheet)
                        return Unit
                    }
                    return Unit
                }
            }
    }
}
