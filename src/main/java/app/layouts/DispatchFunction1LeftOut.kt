/*
 * Runs one of four actions on a single argument, chosen by kind, using an int and one captured
 * object fixed at construction. Kind 1 edits a ConstraintSet over an array of view ids. Kind 3
 * turns a JSON list in a response into answers handed to AnswerSender and then calls a finish
 * function. Kind 4 inserts a collection into a list at an index. Every other kind passes the int
 * and a string to a layout's callback.
 */
package app.layouts

import app.common.AnswerSender
import app.billing.AppUtils
import app.billing.StringState
import app.evsator.WordListJob
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.plan.booking.components.FirstStepContentLayout

/**
 * Branches of DispatchFunction1 that no app code creates (only kinds 0 and 2 are created: BaseFragment, zzbw); kept aside, not built: see README.
 */
private class DispatchFunction1LeftOut(
    @JvmField
    val kind: Int,
    @JvmField
    val intValue: Int,
    @JvmField
    val target: Any?,
) {
    /**
     * Returns Unit for kinds 1 and 3 and the Boolean from addAll for kind 4. Other kinds return
     * the callback's result, or null when the callback is unset.
     */
    private fun leftOutKinds(value: Any?): Any? {
        return when (kind) {
            1 -> {
                // Lays out the given view ids in a row pinned to the bottom.
                val startIconId = target as IntArray
                val cs = value as ConstraintSet
                // The id array must hold at least one id: an empty array reaches first(), which
                // throws NoSuchElementException.
                if (startIconId.size > 1) {
                    cs.createHorizontalChain(0, 1, 0, 2, startIconId, null, 2)
                } else {
                    cs.centerHorizontally(startIconId.first(), 0)
                }
                for (iconId in startIconId) {
                    cs.connect(iconId, 4, 0, 4)
                    // last() is compared by value, so every id except the last gets intValue as
                    // its margin, and any id equal to the last is skipped as well. For ids [5, 6,
                    // 7] and intValue 8, ids 5 and 6 get margin 8.
                    if (iconId != startIconId.last()) {
                        cs.setMargin(iconId, 7, intValue)
                    }
                }
                Unit
            }

            3 -> {
                val finishFunction = target as Function0<*>
                val response = value as StringState
                // When the response flag is false, the JSON is skipped but finishFunction still
                // runs below.
                if (response.value) {
                    val element = AppUtils.parseJsonObject(response.body)
                    // A body that is not a JSON array sends nothing. Within an array, an item that
                    // lacks any of the four fields, or holds a value of the wrong type, is dropped
                    // on its own.
                    val array = element as? JsonArray
                    array?.forEach { item ->
                        val obj = item as? JsonObject
                        val isRight = obj?.get("is_right")?.let { it.jsonPrimitive.intOrNull }
                        val testId = obj?.get("test_id")?.let { it.jsonPrimitive.intOrNull }
                        val answer = obj?.get("answer")?.let { it.jsonPrimitive.contentOrNull }
                        val num = obj?.get("num")?.let { it.jsonPrimitive.intOrNull }
                        if (isRight != null && testId != null && answer != null && num != null) {
                            // intValue fills the second WordListJob argument and is the same for
                            // every answer in this response.
                            AnswerSender.send(
                                WordListJob(
                                    answer,
                                    intValue,
                                    isRight,
                                    testId,
                                    num,
                                    null
                                )
                            )
                        }
                    }
                }
                // Runs exactly once per response, after every valid answer has been handed to
                // AnswerSender.
                finishFunction()
                Unit
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val collection = target as Collection<Any?>
                @Suppress("UNCHECKED_CAST")
                (value as MutableList<Any?>).addAll(intValue, collection)
            }

            else -> (target as FirstStepContentLayout).callback?.invoke(
                intValue,
                value as String
            )
        }
    }
}
