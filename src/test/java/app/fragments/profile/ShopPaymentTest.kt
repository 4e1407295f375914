/*
 * Walks a web-billed product through the shop popup. Replies for the product list, the order and
 * its gateways are registered first. The test then waits for the product card, taps it, and checks
 * the order body and the payment buttons. Last, it taps the card method and runs the started
 * PaymentActivity until the shop gives touch back.
 */
package app.fragments.profile

import android.view.View
import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.layouts.popups.PopupManager
import app.layouts.popups.SelectPaymentMethodPopup
import app.layouts.popups.ShopPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.cloudpayments.sdk.ui.PaymentActivity

/**
 * The shop lists the server's products with their prices; a product paid on the web creates an order
 * (POST /shop/orders), asks for its payment gateways and offers their methods (SelectPaymentMethodPopup);
 * the card payment opens the card screen, a stand-in that closes unpaid, and the shop then ends the attempt.
 */
@RunWith(RobolectricTestRunner::class)
class ShopPaymentTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aWebProductReachesThePaymentChoiceAndEndsUnpaid() {
        // The card is matched on defaultPrice's formattedPrice, so the text must show 590 RUB and
        // not listPrice's 790 RUB.
        server.answer("/api/v2/shop/products", 200, """[{"slug":"premium-month","title":"Month","billingType":"SUBSCRIPTION","platform":"DESKTOP",
            "defaultPrice":{"id":"month","microsPrice":590000000,"currency":"RUB","formattedPrice":"590 RUB"},
            "listPrice":{"id":"month_full","microsPrice":790000000,"currency":"RUB","formattedPrice":"790 RUB"}}]""")
        server.answer("/api/v2/shop/orders", 200, """{"orderId":7}""")
        // This path is built from orderId 7 in the orders reply. Two gateways are answered:
        // cloudpayments with one item and a payload, and yandexpay with none.
        server.answer("/api/v2/shop/orders/7/payment-gateways", 200, """[{"name":"cloudpayments","items":[{"key":"card_custom"}],
            "payload":{"publicId":"pk"}},{"name":"yandexpay","items":[]}]""")
        val shop = ShopPopup(null)
        PopupManager.getInstance().showPopup(shop)
        // This is a lambda rather than a value, so each call walks the popup's views afresh while
        // the products load asynchronously.
        val card = { screens.all(shop).firstOrNull { it is TextView && it.text.startsWith("Month") && it.text.contains("590 RUB") } }
        LocalServer.awaitMain { card() != null }

        (card()!!.parent as View).performClick()
        LocalServer.awaitMain { PopupManager.getInstance().popups.any { it is SelectPaymentMethodPopup } }
        // The order body carries only the product's slug.
        assertEquals("""{"slug":"premium-month"}""", server.requests.single { it.path == "/api/v2/shop/orders" }.body)
        val methods = PopupManager.getInstance().popups.last() as SelectPaymentMethodPopup
        // Only direct children of the popup's container that have click listeners count as
        // buttons.
        val buttons = screens.all(methods).filter { it.parent === methods.container && it.hasOnClickListeners() }
        assertEquals(3, buttons.size) // card, Yandex Pay, som card

        buttons[0].performClick()
        screens.frames()
        // nextStartedActivity takes the intent the card choice started from the game activity.
        // That same intent then launches PaymentActivity, so it runs and closes.
        val started = shadowOf(screens.activity).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, started.component!!.className)
        Robolectric.buildActivity(PaymentActivity::class.java, started).setup()
        screens.idle()
        // touchEnabled being true again shows the shop ended the attempt, and no cloudpayments
        // path was ever requested from the local server.
        assertTrue(screens.activity.touchEnabled)
        assertTrue(server.requests.none { "cloudpayments" in it.path })
    }
}
