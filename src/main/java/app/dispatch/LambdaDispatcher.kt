/*
 * Implements one Function1 whose action is chosen by the integer kind, with target as the receiver
 * fixed at construction and p1 as the value passed on each call. Kind 20 hands a payment
 * cryptogram to a PaymentResponseHandler, kind 21 lays out views for a MainActivity, kind 27
 * submits a finished crossword, and kind 28 turns a product list into billing items. Each branch
 * casts target and p1 to the types it expects, so a mismatched pair fails with ClassCastException,
 * and any other kind throws IllegalArgumentException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.dispatch

import androidx.constraintlayout.widget.ConstraintSet
import app.MainActivity
import app.evsator.CrosswordApi
import app.evsator.CrosswordInfo
import app.evsator.PaymentResponseHandler
import app.evsator.Product
import app.evsator.PurchaseManager
import app.billing.StringState
import ru.cloudpayments.sdk.ui.PaymentActivity

class LambdaDispatcher(
    val kind: Int,
    val target: Any?,
) : Function1<Any?, Any?> {

    /**
     * The third argument is accepted and dropped, so both constructors build the same dispatcher.
     */
    constructor(kind: Int, target: Any?, @Suppress("UNUSED_PARAMETER") extra: Any?) : this(kind, target)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        // The handler runs before both PaymentActivity callbacks are set to null, so the companion
        // no longer references them once one cryptogram has been delivered.
        20 -> {
            val handler = target as PaymentResponseHandler
            val cryptogram = p1 as String
            handler.invoke(cryptogram)
            val payment = PaymentActivity.Companion
            payment.setCryptogramCallback(null)
            payment.setCancelCallback(null)
            Unit
        }
        21 -> {
            val activity = target as MainActivity
            val constraintSet = p1 as ConstraintSet
            // Each !! throws NullPointerException if that view is still null. In ConstraintSet
            // terms 3 is TOP, 4 is BOTTOM, 6 is START and 7 is END, and a target id of 0 is the
            // parent. The navigation bar sits on the parent bottom and the tertiary container sits
            // on top of the bar. The fragment container fills the space from the parent top down
            // to the tertiary container.
            constraintSet.connect(activity.bottomNavigationView!!.id, 4, 0, 4)
            constraintSet.connect(activity.fragmentContainer!!.id, 3, 0, 3)
            val containerId = activity.fragmentContainer!!.id
            constraintSet.connect(containerId, 4, activity.tertiaryContainer!!.id, 3)
            constraintSet.connect(activity.fragmentContainer!!.id, 6, 0, 6)
            constraintSet.connect(activity.fragmentContainer!!.id, 7, 0, 7)
            // A size of 0 means match constraints, so the width and height follow the connections
            // above. The -2 used for the tertiary height means wrap content.
            constraintSet.constrainWidth(activity.fragmentContainer!!.id, 0)
            constraintSet.constrainHeight(activity.fragmentContainer!!.id, 0)
            constraintSet.connect(activity.tertiaryContainer!!.id, 6, 0, 6)
            constraintSet.connect(activity.tertiaryContainer!!.id, 7, 0, 7)
            constraintSet.connect(activity.tertiaryContainer!!.id, 4, activity.bottomNavigationView!!.id, 3)
            constraintSet.constrainWidth(activity.tertiaryContainer!!.id, 0)
            constraintSet.constrainHeight(activity.tertiaryContainer!!.id, -2)
            Unit
        }
        27 -> {
            val crosswordInfo = target as CrosswordInfo
            val completedValue = p1 as StringState
            // Nothing is sent unless the state is true and progress is at least 100. crossword!!
            // throws only when the state is true and crossword is null.
            if (completedValue.value) {
                val crossword = crosswordInfo.crossword!!
                if (crossword.progressPercent >= 100) {
                    CrosswordApi.sendWords(crosswordInfo, null)
                }
            }
            Unit
        }
        28 -> {
            val purchaseManager = target as PurchaseManager
            val productList = p1 as List<*>
            // Keeps only products that have both a type and a description.
            val products = ArrayList<Any?>()
            for (item in productList) {
                val product = item as Product
                val type = product.type
                if (type != null && type.length != 0) {
                    val description = product.description
                    if (description != null && description.length != 0) {
                        products.add(item)
                    }
                }
            }
            // Each kept product yields two pairs with the same billingType, one keyed by its type
            // and one by its description.
            val purchaseParams = ArrayList<Any?>()
            for (item in products) {
                val product = item as Product
                purchaseParams.addAll(listOf(*arrayOf(
                    Pair(product.type, product.billingType),
                    Pair(product.description, product.billingType)
                )))
            }
            // Keeps the first pair for each key. For products A (type "x", description "y") and B
            // (type "x", description "z"), the pairs x, y, x, z reduce to x, y, z, and x keeps A's
            // billing type.
            val uniqueByFirst = ArrayList<Any?>()
            val seen = HashSet<String>()
            for (pair in purchaseParams) {
                if (seen.add((pair as Pair<*, *>).first as String)) uniqueByFirst.add(pair)
            }
            // priceData gets the filtered products only when it is non-null. billing.setItems runs
            // in every case that reaches this line.
            purchaseManager.priceData?.products = products
            PurchaseManager.billing.setItems(uniqueByFirst as ArrayList<Pair<String?, app.evsator.PurchaseType>>)
            Unit
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
