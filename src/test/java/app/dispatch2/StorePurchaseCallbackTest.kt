/*
 * Drives a store purchase update through PurchaseUpdateListener against a local HTTP server, then
 * checks the request body and how the pending purchase and the unfinished orders end. setUp points
 * ApiClient at the server and gives AppContext an activity. It also seeds one unfinished order and
 * a pending purchase whose callbacks fill the successes and errors lists. tearDown clears that
 * state, because PurchaseManager's fields are shared across tests. Each test first sets the
 * server's answer, then reports the purchase, then waits on the main looper for a callback.
 */
package app.dispatch2

import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppContext
import app.billing.BillingManager
import app.evsator.OrderType
import app.evsator.PurchaseManager
import app.evsator.UnfinishedOrder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import listeners.PurchaseUpdateListener
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A store purchase is sent to the server (TaskRunnable 24, POST /shop/google-play/callback) and
 * only the server's answer ends it (CaseHandler 13): accepted, the waiting purchase gets its order
 * id and its unfinished order is dropped; refused or failed, it gets buy_error0 and the unfinished
 * order stays for a later try.
 */
@RunWith(RobolectricTestRunner::class)
class StorePurchaseCallbackTest {
    private val server = LocalServer()
    private val successes = ArrayList<Any?>()
    private val errors = ArrayList<String>()
    /**
     * The orderId, purchaseToken and productId in this JSON are the values the first test expects
     * as transaction_id, token and platform_product_id.
     */
    private val purchase = Purchase(
        """{"orderId":"GPA.1","productId":"coins_100","purchaseToken":"tok-1","purchaseState":0,"acknowledged":false}""", "sig")

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        AppContext.activity = Robolectric.buildActivity(MainActivity::class.java).get()
        PurchaseManager.unfinishedOrders.clear()
        PurchaseManager.unfinishedOrders.add(UnfinishedOrder("coins_100", OrderType.CONSUMABLE))
        PurchaseManager.pendingPurchase = PurchaseManager.PendingPurchase({ successes.add(it) }, { errors.add(it) })
    }

    @After
    fun tearDown() {
        PurchaseManager.pendingPurchase = null
        PurchaseManager.unfinishedOrders.clear()
        AppContext.activity = null
        server.close()
    }

    private fun storeReportsPurchase() {
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // Reports an OK result with the one purchase, as a store update would.
        PurchaseUpdateListener(5, BillingManager.instance).onPurchasesUpdated(ok, mutableListOf(purchase))
    }

    @Test
    fun sendsThePurchaseAndEndsItOnlyWhenTheServerAcceptsIt() {
        server.answer("/api/v2/shop/google-play/callback", 200, """{"errors":null}""")
        storeReportsPurchase()
        // Waits for either callback, so a wrong outcome fails on the asserts instead of timing
        // out.
        LocalServer.awaitMain { successes.isNotEmpty() || errors.isNotEmpty() }

        val request = server.requests.single()
        assertEquals("POST", request.method)
        assertTrue(request.contentType!!.startsWith("application/json"))
        val sent = JSONObject(request.body)
        assertEquals("google_play", sent.getString("gateway"))
        assertEquals("card", sent.getString("payment_method"))
        val data = sent.getJSONObject("data")
        assertEquals("GPA.1", data.getString("transaction_id"))
        assertEquals("tok-1", data.getString("token"))
        assertEquals("coins_100", data.getString("platform_product_id"))

        assertEquals(listOf<Any?>("GPA.1"), successes)
        assertEquals(emptyList<String>(), errors)
        assertEquals(null, PurchaseManager.pendingPurchase)
        assertEquals(emptyList<UnfinishedOrder>(), PurchaseManager.unfinishedOrders)
    }

    @Test
    fun aRefusedOrFailedAnswerReportsBuyErrorAndKeepsTheOrder() {
        // Two refusals: a 200 whose errors field is an empty list, and a 500. Both must end in
        // buy_error0.
        for ((status, body) in listOf(200 to """{"errors":[]}""", 500 to """{"errors":null}""")) {
            server.answer("/api/v2/shop/google-play/callback", status, body)
            // Each round gets its own pending purchase and an empty errors list, so the wait below
            // sees only this round's answer.
            PurchaseManager.pendingPurchase = PurchaseManager.PendingPurchase({ successes.add(it) }, { errors.add(it) })
            errors.clear()
            storeReportsPurchase()
            LocalServer.awaitMain { errors.isNotEmpty() }

            assertEquals(listOf(Strings.get("buy_error0")), errors)
            assertEquals(emptyList<Any?>(), successes)
            // The order still being listed shows that a refused answer does not drop it.
            assertEquals(listOf(UnfinishedOrder("coins_100", OrderType.CONSUMABLE)), PurchaseManager.unfinishedOrders)
        }
    }

    @Test
    fun aPurchaseWithNoUnfinishedOrderIsNotSent() {
        PurchaseManager.unfinishedOrders.clear()
        // There is no wait here. With no unfinished order the error arrives without a server round
        // trip, so it is already in errors when the asserts run.
        storeReportsPurchase()

        assertEquals(listOf(Strings.get("buy_error0")), errors)
        assertEquals(emptyList<Any?>(), successes)
        assertEquals(0, server.requests.size)
    }
}
