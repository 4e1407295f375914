/*
 * Turns a Play Billing product-details response into StorePurchaseInfo price entries, then signals
 * the outcome. On an OK response, every returned ProductDetails is appended to
 * manager.productDetails, entries with full price data go to results, and onSuccess runs. Any
 * other response code runs onFailure and leaves both lists untouched.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult

internal class ProductDetailsCallback(
    val manager: BillingManager,
    val onSuccess: androidx.compose.runtime.zzp,
    val onFailure: app.dispatch.LambdaDispatcher2,
    val productType: String,
    val results: java.util.ArrayList<StorePurchaseInfo>
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(result: BillingResult, detailResult: QueryProductDetailsResult) {

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            val productDetailsList = detailResult.getProductDetailsList()
            manager.productDetails.addAll(productDetailsList)
            for (proDetail in productDetailsList) {
                val productId = proDetail.productId
                // productType is fixed per callback, so every product in one response is priced
                // the same way: one-time products from their one-time offer, and subscriptions
                // from the first pricing phase of the first offer.
                val isOneTime = productType == BillingClient.ProductType.INAPP
                val oneTimeOffer = proDetail.oneTimePurchaseOfferDetails
                val subPhase =
                    proDetail.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
                val amountMicros = if (isOneTime) oneTimeOffer?.priceAmountMicros else subPhase?.priceAmountMicros
                val currency = if (isOneTime) oneTimeOffer?.priceCurrencyCode else subPhase?.priceCurrencyCode
                val formattedPrice = if (isOneTime) oneTimeOffer?.formattedPrice else subPhase?.formattedPrice
                // A product missing the amount, currency or formatted price is left out of results
                // but stays in manager.productDetails; onSuccess still runs even if results gained
                // nothing.
                if (amountMicros != null && currency != null && formattedPrice != null) {
                    val model = StorePurchaseInfo(productId, amountMicros, currency, formattedPrice)
                    results.add(model)
                }
            }
            onSuccess.invoke()
        } else {
            onFailure.invoke()
        }

    }
}
