/*
 * Builds Products from a default price, an optional list price and optional Stats. It checks
 * discountPercent, priceText, currencyCode and billingType, including which source wins when
 * several are set.
 */
package app.evsator

import app.billing.StorePurchaseInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** What the shop (ShopPopup, PurchaseManager) reads off a product: discount, price text, currency, billing type. */
class ProductPriceTest {
    /**
     * Sets only the three price sources, so each case varies just the one it tests.
     */
    private fun product(default: StorePurchaseInfo?, list: StorePurchaseInfo?, stats: Stats? = null) = Product().apply {
        objDefaultPrice = default
        objListPrice = list
        objStats = stats
    }

    /**
     * The 990 here becomes the fallback price text and the 15 the fallback discount.
     */
    private val stats = Stats().apply { intUsers = 990; intRating = 15 }

    @Test
    fun discountIsTheShareSavedOnTheListPriceAndFallsBackToTheStatsRating() {
        val price = StorePurchaseInfo("year", 749_000_000, "USD", "$749")
        val listPrice = StorePurchaseInfo("year_full", 1_000_000_000, "USD", "$1000")
        // 1 - 749/1000 = 0.251, truncated toward zero
        assertEquals(25, product(price, listPrice).discountPercent)
        // without a list price the stats rating stands in, and without stats there is no discount
        assertEquals(15, product(price, null, stats).discountPercent)
        assertEquals(0, product(price, null).discountPercent)
    }

    @Test
    fun priceTextIsTheStoresTextOrTheStatsPriceInRoubles() {
        val price = StorePurchaseInfo("year", 749_000_000, "USD", "$749")
        assertEquals("$749", product(price, null, stats).priceText)
        assertEquals("USD", product(price, null).currencyCode)

        // With no store price the platform picks the form. DESKTOP puts the rouble sign after a
        // no-break space. STORE writes RUB and also reports RUB as the currency.
        val desktop = product(null, null, stats).apply { platform = PlatformType.DESKTOP }
        assertEquals("990\u00a0\u20bd", desktop.priceText)
        val store = product(null, null, stats).apply { platform = PlatformType.STORE }
        assertEquals("990\u00a0RUB", store.priceText)
        assertEquals("RUB", store.currencyCode)
    }

    @Test
    fun billingTypeIsReadFromItsExactName() {
        // The name must match the enum exactly. A lower-case name gives null, not an exception.
        val p = Product()
        p.strBillingType = "SUBSCRIPTION"
        assertEquals(OrderType.SUBSCRIPTION, p.billingType)
        p.strBillingType = "NON_CONSUMABLE"
        assertEquals(OrderType.NON_CONSUMABLE, p.billingType)
        p.strBillingType = "subscription"
        assertNull(p.billingType)
    }
}
