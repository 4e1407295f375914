/*
 * Maps a kind number and two untyped arguments to one of several unrelated two-argument
 * operations: serializer lookup for a parameterised class, an offset chosen by layout direction,
 * list item keys, scroll positions packed into lists, calls into payment fragment singletons and a
 * pruning walk over a hash map of saved validators. Each instance is fixed to one kind by
 * caseIndex, and leftOutKinds casts both arguments to what that kind expects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package serialization2

import androidx.compose.runtime.MutableState
import app.fragments.lists.telteRen.DictionaryCollectionsSubListFragment
import direction.InterpolationConfig
import foundation.ScrollAxis
import lazylist.ListState
import app.ui.util.AbstractDecoder
import app.evsator.SectionModel
import app.evsator.TextListModel
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters
import ru.cloudpayments.sdk.ui.dialogs.`ComposableSingletons$PaymentSBPFragmentKt`
import saveable.SaveValidator
import saveable.SaveValidatorHolder
import scrolling.ScrollbarState
import types.ClassType
import androidx.compose.runtime.Composer

/**
 * Branches of BiFunctionDispatcher that no app code creates (only kind 2 is created, by SoundIconsKt; the others copy kotlinx.serialization, Compose scrollbar and payment-SDK internals or are key lambdas nothing makes); kept aside, not built: see README.
 */
private class BiFunctionDispatcherLeftOut(val caseIndex: Int) {
    /**
     * Picks the branch by caseIndex; any value without its own branch, including 2, takes the
     * last, scrollbar branch. A p1 or p2 of the wrong type raises ClassCastException.
     */
    private fun leftOutKinds(p1: Any?, p2: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val clazz = p1 as ClassType
                val types = p2 as List<Any>
                // The !! throws NullPointerException when no serializer can be found for some type
                // argument.
                val arguments = EmptySerializersModule().serializersForParameters(types, true)!!
                clazz.parametrizedSerializerOrNull(
                    arguments,
                    TypeListDispatcher(0, types)
                )
            }
            1 -> {
                val clazz = p1 as ClassType
                val types = p2 as List<Any>
                val arguments = EmptySerializersModule().serializersForParameters(types, true)!!
                val serializer = clazz.parametrizedSerializerOrNull(
                    arguments,
                    TypeListDispatcher(1, types)
                )
                // Same lookup as kind 0, but a found serializer is wrapped so it also accepts
                // null, and a missing one stays null.
                if (serializer != null) serializer.nullable else null
            }
            3 -> {
                val integer = p1 as Int
                // The factor is 0 for Ltr and 2 otherwise, so for integer 10 the result is 0 under
                // Ltr and 10 under any other config.
                Math.round(
                    integer / 2.0f * (1.0f +
                        (if (p2 as InterpolationConfig != InterpolationConfig.Ltr) -1.0f * -1 else -1.0f))
                )
            }
            4 -> {
                val key = p1 as String
                DictionaryCollectionsSubListFragment.itemKey(p2 as Int, key)
            }
            5 -> DictionaryCollectionsSubListFragment.sectionKey(p1 as SectionModel, p2 as Int)
            6 -> DictionaryCollectionsSubListFragment.listKey(p1 as TextListModel, p2 as Int)
            // Only p2 is read: its position index and offset, in that order.
            7 -> AbstractDecoder.listOf(
                *arrayOf(
                    (p2 as ListState).position.index(),
                    p2.position.offset()
                )
            )
            8 -> `ComposableSingletons$PaymentSBPFragmentKt`.zzb(p1 as Composer, p2 as Int)
            9 -> `ComposableSingletons$PaymentSBPFragmentKt`.zza(p1 as Composer, p2 as Int)
            10 -> {
                // Walks the occupied slots of the hash table, keeping only non-empty saved maps.
                val map = p2 as SaveValidatorHolder
                val mutableMap = map.map
                val metadata = map.entries.metadata
                // Groups 0 to lastIndex are walked; metadata of size 1 or less makes this negative
                // and nothing is walked.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var groupIndex = 0
                    while (true) {
                        val word = metadata[groupIndex]
                        // Groups failing this masked test are skipped whole; only groups passing
                        // it are scanned byte by byte.
                        val group = ((((word.inv() shl 7) and word) and -9187201950435737472L) !=
                            -9187201950435737472L)
                        if (group) {
                            // lim is 8 before the last group and 7 for it: with groupIndex 2 and
                            // lastIndex 2 the difference is 0, its inverse -1, the shift 1, so
                            // seven slots are read and the walk ends below.
                            val lim = 8 - (((groupIndex - lastIndex).inv()) ushr 31)
                            var i = 0
                            var w = word
                            while (i < lim) {
                                val slotMask = w and 255L
                                // After the shifts the slot's byte sits in the low 8 bits and a
                                // value under 128 marks it taken; slot 3 of group 1 reads index
                                // 11.
                                if (slotMask < 128L) {
                                    val index = (groupIndex shl 3) + i
                                    val key = map.entries.keys[index]
                                    val validators =
                                        (map.entries.values[index] as SaveValidator).collectValues()
                                    // Entries whose validators collect nothing are dropped from
                                    // the map rather than stored empty.
                                    if (validators.isEmpty()) {
                                        mutableMap.remove(key)
                                    } else {
                                        mutableMap.put(key, validators)
                                    }
                                }
                                w = w shr 8
                                i++
                            }
                            if (lim != 8) {
                                break
                            }
                        }
                        if (groupIndex == lastIndex) {
                            break
                        }
                        groupIndex++
                    }
                }
                if (mutableMap.isEmpty()) null else mutableMap
            }
            11 -> p2
            else -> {
                // Returns the scroll offset and true when the orientation state holds
                // ScrollAxis.Vertical.
                val scope = p2 as ScrollbarState
                AbstractDecoder.listOf(
                    scope.scrollOffset(),
                    ((scope.orientationState as MutableState<Any?>).value as ScrollAxis) ==
                        ScrollAxis.Vertical
                )
            }
        }
    }
}
