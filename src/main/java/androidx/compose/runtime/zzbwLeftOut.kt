// Branches of zzbw that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README.
// zzbw is created with kinds 1 (ButtonSelectorContent), 4 (app/ui/util/AbstractDecoder) and 5 (TeacherLessonFragment);
// kind 0 (Compose scope-instance cleanup copy), 2, 3, 6, 8, 10, 11-18 and the else branch below are made nowhere.
package androidx.compose.runtime

import adapters.FlatMapFunction
import android.text.TextUtils
import app.fragments.phrasesMaster.PhrasesMasterKeyboardWorkFragment
import app.layouts.CachedImageView
import app.layouts.CaptionBox
import app.layouts.ImageRowLayout
import app.layouts.PhraseKeyboard
import app.layouts.popups.plan.PersonalPlanCustomPlanMasterSettingsPopup
import app.layouts.popups.plan.PersonalPlanSettingsPopup
import app.layouts.popups.words.WordTrainingSettingsPopup
import callbacks.SwitchCallback0
import config.CourseLoader
import app.clicks3.RegistrationFunction
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.lib.network.responses.base.NetworkResponse
import io.reactivex.Observable
import json.JsonBody
import kotlin.jvm.internal.Ref.IntRef
import mappers.ResponseMapper
import maps.ObjectIntMap
import app.evsator.Accent
import app.evsator.BlockClickHandler
import app.evsator.ContentSource
import app.evsator.CourseBlock
import app.evsator.Format
import models.Interest
import app.evsator.Weekday
import multimaps.MultiMaps
import scrolling.ConstraintHelpers

/**
 * zza picks the branch, zzb_2 is an int captured with the two object slots zzc and zzd, and p1 is
 * the single argument. The when value is returned. It is Unit for kinds 0, 2, 3 and 6, the mapped
 * observable for kind 10, and the delegate's result for the rest.
 */
private class zzbwLeftOut(@JvmField val zza: Int, @JvmField val zzb_2: Int, @JvmField val zzc: Any?, @JvmField val zzd: Any?) {
    fun leftOutKinds(p1: Any?): Any? {
        return when (zza) {

            0 -> {
                val scope = zzc as ScopeUpdateScope
                val instances = zzd as ObjectIntMap
                val composition = p1 as zzx
                val token = scope.zze
                val currentToken = zzb_2
                // Cleanup runs only when three conditions all hold: the scope still carries the
                // token zzb_2, instances is still the scope's zzf map, and the composition is a
                // zzab. Otherwise nothing changes.
                if (token == currentToken && instances == scope.zzf && composition is zzab) {
                    // Walks the occupied slots and drops every instance recorded with another token.
                    val metadata = instances.metadata
                    // Each metadata long covers eight one-byte slots. lastGroup is size minus 2,
                    // so a three-long array visits groups 0 and 1, and an array of fewer than two
                    // longs skips the walk entirely.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // A group whose masked bytes equal the constant is passed over without
                            // visiting its slots. The loop then moves straight to the next group.
                            if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                // slotCount is 8 for every group before lastGroup and 7 for
                                // lastGroup itself. For example, with group 1 and lastGroup 2, (1
                                // - 2).inv() is 0 and 0 ushr 31 is 0. At group 2 the difference is
                                // 0, its inv() is -1, and -1 ushr 31 is 1.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // Each step tests the low byte of slots, and a value below 128
                                    // marks a slot to visit. The shift by 8 brings the next byte
                                    // into place. The entry index is group * 8 + slot, so group 2,
                                    // slot 3 is index 19.
                                    if ((slots and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val instance = instances.keys[index]
                                        val remove = instances.values[index] != currentToken
                                        if (remove) {
                                            val observations = composition.zzg
                                            // Removes this scope from the instance's observers.
                                            // For a zzaj instance, the instance is also removed
                                            // from composition.zzaf once no observer is left, and
                                            // from the scope's zzg set when that set exists.
                                            MultiMaps.removeValue(observations, instance, scope)
                                            if (instance is zzaj) {
                                                if (!observations.containsKey(instance)) {
                                                    MultiMaps.removeKey(composition.zzaf, instance)
                                                }
                                                val dependencies = scope.zzg
                                                dependencies?.remove(instance)
                                            }
                                        }
                                        if (remove) {
                                            // The entry is removed only after keys[index] has been
                                            // used in the bookkeeping above.
                                            instances.removeValueAt(index)
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                }
                Unit
            }
            2 -> {
                val layout = zzc as ImageRowLayout
                val icon = zzd as CachedImageView
                val set = p1 as ConstraintSet
                // ConstraintSet ids 6, 7, 3 and 4 are START, END, TOP and BOTTOM, and target 0 is
                // the parent. A width of 0 is MATCH_CONSTRAINT, so the 200:70 ratio derives the
                // width from the height zzb_2. A height of 70 gives a width of 200.
                set.connect(layout.image.id, 6, 0, 6)
                set.centerVertically(layout.image.id, 0)
                set.setDimensionRatio(layout.image.id, "200:70")
                set.constrainWidth(layout.image.id, 0)
                set.constrainHeight(layout.image.id, zzb_2)
                val iconId = icon.id
                // The icon starts at the image's end, separated by the column spacing, and is tied
                // to the parent's end. Its height is scaled(24). The ConstraintHelpers results are
                // used as the view ids for these calls.
                set.connect(iconId, 6, layout.image.id, 7, AppTypography.getColumnSpacing())
                set.centerVertically(ConstraintHelpers.connectView(icon, set, 7, 0, 7), 0)
                set.constrainHeight(ConstraintHelpers.constrainView(icon, 24, icon.id, set), AppTypography.scaled(24))
                Unit
            }
            3 -> {
                val icon: View = zzc as CachedImageView
                val caption: View = zzd as CaptionBox
                val set = p1 as ConstraintSet
                val tablet = AppConstants.IS_TABLET
                // The icon's start margin to the parent is scaled(30) on tablets and scaled(20)
                // otherwise. The icon is zzb_2 square and has vertical bias 0, so it sits at the
                // top of the space between its top and bottom margins.
                set.connect(icon.id, 6, 0, 6, if (tablet) AppTypography.scaled(30) else AppTypography.scaled(20))
                set.connect(icon.id, 3, 0, 3, AppTypography.scaled(20))
                set.connect(icon.id, 4, 0, 4, AppTypography.scaled(20))
                set.setVerticalBias(icon.id, 0.0f)
                val size = zzb_2
                set.constrainWidth(icon.id, size)
                set.constrainHeight(icon.id, size)
                set.connect(caption.id, 6, icon.id, 7, if (tablet) AppTypography.scaled(30) else AppTypography.scaled(10))
                set.connect(caption.id, 7, 0, 7, if (tablet) AppTypography.scaled(30) else AppTypography.scaled(20))
                set.connect(caption.id, 3, icon.id, 3, AppTypography.scaled(4))
                set.connect(caption.id, 4, 0, 4, AppTypography.scaled(24))
                set.setVerticalBias(caption.id, 0.0f)
                // A caption width of 0 stretches the caption between the icon's end and the
                // parent's end, and a height of -2 is WRAP_CONTENT. The caption's top follows the
                // icon's top plus scaled(4).
                set.constrainWidth(caption.id, 0)
                set.constrainHeight(caption.id, -2)
                Unit
            }
            6 -> {
                val onBlock = zzc as RegistrationFunction
                val onMissing = zzd as SwitchCallback0
                val blocks = p1 as List<CourseBlock>
                // Only the first block whose id equals zzb_2 is used. An empty list or no match
                // calls onMissing instead.
                val block = blocks.firstOrNull { it.id == zzb_2 }
                if (block != null) {
                    val preview = block.preview
                    // A block whose preview type is "children1" is loaded through CourseLoader
                    // first, with BlockClickHandler wrapping the block and the callback. Any other
                    // block, including one with no preview, goes straight to onBlock.
                    if (preview != null && preview.type == "children1") {
                        CourseLoader.instance.load(
                            block.lessonInfo().courseId,
                            block.lessonInfo().lessonId,
                            block.lessonInfo().lessonType,
                            BlockClickHandler(block, onBlock)
                        )
                    } else {
                        onBlock.invoke(block)
                    }
                } else {
                    onMissing.invoke()
                }
                Unit
            }
            8 -> {
                val fragment = zzc as PhrasesMasterKeyboardWorkFragment
                val keyboard = zzd as PhraseKeyboard
                val phrases = p1 as List<*>
                PhrasesMasterKeyboardWorkFragment.applyPhrases(zzb_2, fragment, keyboard, phrases)
            }
            10 -> {
                val comment = zzc as String?
                val conversationPartId = zzd as String?
                val vote = zzb_2
                if (vote != 1 || vote != 3 || vote != 5) {
                    Observable.just(java.lang.Boolean.FALSE)
                }
                // The request body always holds the vote. It holds the comment only when
                // TextUtils.isEmpty reports it as non-null and non-empty.
                val body = JsonBody()
                body.putInt(vote, "vote")
                if (!TextUtils.isEmpty(comment)) {
                    body.putString("comment", comment)
                }
                val observable: Observable<NetworkResponse<Any>> =
                    CarrotSdkAccess.getService().carrotLib.conversationParts(conversationPartId, body)
                val mapper = ResponseMapper(19)
                // The mapped observable is this branch's value and is returned without being
                // subscribed to here.
                observable.flatMap(FlatMapFunction(7, mapper))
            }
            11 -> {
                val popup = zzc as PersonalPlanCustomPlanMasterSettingsPopup
                val source = zzd as ContentSource
                val enabled = p1 as Boolean
                // Kinds 11 to 18 share one shape. The popup, zzb_2, the option and the Boolean p1
                // go to a static setter, whose return value becomes the result. A non-Boolean p1
                // throws at the cast.
                PersonalPlanCustomPlanMasterSettingsPopup.setSourceEnabled(popup, zzb_2, source, enabled)
            }
            12 -> {
                val popup = zzc as PersonalPlanCustomPlanMasterSettingsPopup
                val accent = zzd as Accent
                val enabled = p1 as Boolean
                PersonalPlanCustomPlanMasterSettingsPopup.setAccentEnabled(popup, zzb_2, accent, enabled)
            }
            13 -> {
                val popup = zzc as PersonalPlanCustomPlanMasterSettingsPopup
                val format = zzd as Format
                val enabled = p1 as Boolean
                PersonalPlanCustomPlanMasterSettingsPopup.setFormatEnabled(popup, zzb_2, format, enabled)
            }
            14 -> {
                val popup = zzc as PersonalPlanSettingsPopup
                val weekday = zzd as Weekday
                val enabled = p1 as Boolean
                PersonalPlanSettingsPopup.setWeekdayEnabled(popup, zzb_2, weekday, enabled)
            }
            15 -> {
                val popup = zzc as PersonalPlanSettingsPopup
                val source = zzd as ContentSource
                val enabled = p1 as Boolean
                PersonalPlanSettingsPopup.setSourceEnabled(popup, zzb_2, source, enabled)
            }
            16 -> {
                val popup = zzc as PersonalPlanSettingsPopup
                val format = zzd as Format
                val enabled = p1 as Boolean
                PersonalPlanSettingsPopup.setFormatEnabled(popup, zzb_2, format, enabled)
            }
            17 -> {
                val popup = zzc as PersonalPlanSettingsPopup
                val interest = zzd as Interest
                val enabled = p1 as Boolean
                PersonalPlanSettingsPopup.setInterestEnabled(popup, zzb_2, interest, enabled)
            }
            18 -> {
                val popup = zzc as PersonalPlanSettingsPopup
                val accent = zzd as Accent
                val enabled = p1 as Boolean
                PersonalPlanSettingsPopup.setAccentEnabled(popup, zzb_2, accent, enabled)
            }
            else -> WordTrainingSettingsPopup.handleOption(
                zzc as AnswerButtonGroup, zzd as IntRef, zzb_2, p1 as LabelBox
            )
        }
    }
}
