/*
 * Dispatches one of twelve callbacks by caseId, with two untyped arguments cast inside invoke.
 * Most cases forward to a static handler on a popup, fragment or layout. Three do their work
 * inline: case 1 applies queued builder mutations to a stored value, case 2 opens a URL annotation
 * through a VIEW intent, and case 5 searches a composition's slot table for an object and returns
 * the path to it. Any caseId from 11 upward, or negative, reaches the word-training handler.
 */
package app.callbacks6

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.zzch
import androidx.compose.runtime.zzcn
import app.evsator.CourseLesson
import app.evsator.PersonName
import app.buttons.DownloadButton
import app.fragments.plan.PlanCalendarLayout
import app.fragments.plan.booking.RegistrationLessonFragment
import app.fragments.plan.booking.components.SecondStepContentLayout
import app.fragments.plan.booking.model.BottomPanel
import app.layouts.PhoneNumberInputLayout
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.popups.OptionsPopup
import app.layouts.popups.plan.SelectIntroLessonTimePopup
import app.layouts.popups.words.WordTrainingSettingsPopup
import compose.tooling.CompositionHolder
import compose.tooling.ObjectLocation
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref.IntRef
import paths.Validator
import state.SaveWriter
import state.ValueBuilder
import text.AnnotationRange
import text.StyleSpec
import text.UrlTarget
import ui.android.interop.UriOpener

class DispatchAction(val caseId: Int, val firstArg: Any?, val secondArg: Any?) : Function0<Any?> {
    /**
     * Builds the case-2 action from the annotation range and the URI opener; the SaveWriter
     * argument is not stored.
     */
    constructor(arg1: SaveWriter?, arg2: AnnotationRange, arg3: UriOpener) : this(2, arg2, arg3)

    override fun invoke(): Any? {
        return when (caseId) {
            0 -> OptionsPopup.updateDownloadState(firstArg as DownloadButton, secondArg as StyledTextView)
            1 -> {
                // Applies the pending mutations to a copy of the stored value and keeps the result.
                val writer = firstArg as SaveWriter?
                var result = secondArg as StyleSpec?
                if (writer != null) {
                    val mutations = writer.mutations
                    // With no queued mutations the current value is reused as is, so no
                    // ValueBuilder copy is made.
                    val next = if (mutations.isEmpty()) {
                        writer.value
                    } else {
                        val copy = ValueBuilder(writer.value)
                        // Mutations run in list order on the same copy, so a later one sees the
                        // effects of earlier ones.
                        for (i in mutations.indices) {
                            @Suppress("UNCHECKED_CAST")
                            val mutation = mutations[i] as (ValueBuilder) -> Unit
                            mutation(copy)
                        }
                        copy.value
                    }
                    // The writer's value is replaced even when next is null, but the returned
                    // result then falls back to secondArg; a null writer also returns secondArg
                    // unchanged.
                    writer.value = next
                    if (next != null) result = next
                }
                result
            }
            2 -> {
                val argument = firstArg as AnnotationRange
                val context = secondArg as UriOpener
                val target = argument.item
                // Annotation items that are not UrlTarget do nothing, and the case still returns
                // Unit.
                if (target is UrlTarget) {
                    try {
                        val uriText = target.url
                        try {
                            val intent = Intent("android.intent.action.VIEW", Uri.parse(uriText))
                            context.context.startActivity(intent)
                        } catch (cause: ActivityNotFoundException) {
                            // A missing handler activity becomes IllegalArgumentException, which
                            // the outer catch swallows along with any other
                            // IllegalArgumentException from this block.
                            throw IllegalArgumentException("Can't open " + uriText + '.', cause)
                        }
                    } catch (ignored: IllegalArgumentException) {
                        // Links that cannot be opened are ignored.
                    }
                }
                Unit
            }
            3 -> PlanCalendarLayout.openCourseLesson(firstArg as PlanCalendarLayout, secondArg as CourseLesson)
            4 -> (firstArg as Regex).zzb(secondArg as CharSequence)
            5 -> {
                // The result stays an empty list unless holder.zzac_2 is true and the target value
                // is found.
                val holder = (firstArg as CompositionHolder).composition
                val slots = holder.zzc_2
                var output: Collection<*> = emptyList<Any?>()

                if (holder.zzac_2) {
                    val targetValue = secondArg
                    // Matching is by identity: the value itself, or a zzch whose zza field is that
                    // same instance; an equal but distinct object does not match.
                    fun matches(value: Any?): Boolean = value === targetValue ||
                        (value as? zzch)?.zza === targetValue

                    // Finds the first group whose key or slots hold the target value.
                    val cursor = slots.zzc()
                    var location: ObjectLocation? = null
                    try {
                        search@ for (groupIndex in 0 until slots.zzb) {
                            // A group-level match is checked before the group's slots and is
                            // recorded with a null slot offset.
                            if (cursor.zzl(groupIndex) && matches(cursor.zzn(groupIndex))) {
                                location = ObjectLocation(groupIndex, null)
                                break
                            }

                            var nextGroup = groupIndex
                            nextGroup += 1
                            val sortedIndex = zzcn.zzc(cursor.zzb, groupIndex)
                            // The slot count for this group is the bound minus sortedIndex, where
                            // the bound is cursor.zzb[nextGroup * 5 + 4] while nextGroup is below
                            // cursor.zzc and cursor.zze otherwise; a bound of 13 with sortedIndex
                            // 10 scans offsets 0, 1 and 2.
                            val end = (if (nextGroup < cursor.zzc) cursor.zzb[nextGroup * 5 + 4] else cursor.zze) - sortedIndex
                            var offset = 0
                            while (offset < end) {
                                if (matches(cursor.zzh(groupIndex, offset))) {
                                    location = ObjectLocation(groupIndex, offset)
                                    // The labelled break leaves both loops at the first match, so
                                    // later groups are never scanned.
                                    break@search
                                }
                                offset += 1
                            }
                        }
                    } finally {
                        // zzc() is called on the cursor in finally, so it runs whether the search
                        // ends by a match, by exhaustion or by an exception.
                        cursor.zzc()
                    }

                    val found = location
                    if (found != null) {
                        val groupIndex = found.group
                        val sortedIndex = found.slot
                        output = if (holder.zzac_2) {
                            val mover = slots.zzc()
                            try {
                                // A second cursor from slots.zzc() is passed with the group index
                                // and the slot offset, which is null for a group-level match, and
                                // is released the same way in finally.
                                Validator.collectPath(mover, groupIndex, sortedIndex)
                            } finally {
                                mover.zzc()
                            }
                        } else {
                            output
                        }
                        // The collection from holder.zzae() is appended after the path entries.
                        output = output.plus(holder.zzae())
                    }
                }

                output
            }
            6 -> RegistrationLessonFragment.runNextAction(firstArg as BottomPanel, secondArg as RegistrationLessonFragment)
            7 -> RegistrationLessonFragment.onNameChanged(firstArg as RegistrationLessonFragment, secondArg as SecondStepContentLayout)
            8 -> RegistrationLessonFragment.onEmailChanged(firstArg as RegistrationLessonFragment, secondArg as ValidatedEditText)
            9 -> SelectIntroLessonTimePopup.applyPersonName(firstArg as SelectIntroLessonTimePopup, secondArg as PersonName)
            10 -> SelectIntroLessonTimePopup.updatePhoneInputState(firstArg as PhoneNumberInputLayout, secondArg as StyledTextView)
            else -> WordTrainingSettingsPopup.saveSettingsFromState(firstArg as WordTrainingSettingsPopup, secondArg as IntRef)
        }
    }

}
