package app.fragments.profile

import app.api.LocalServer
import app.billing.AppActions
import app.evsator.PaymentMethod
import app.fragments.GameScreens
import app.layouts.popups.PopupManager
import app.layouts.popups.SelectPaymentMethodPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Choosing how to pay (SelectPaymentMethodPopup, opened by the shop with the methods the purchase
 * offers): one button per method, and the tapped one is handed back (not a cancel) as the popup
 * closes. The payment itself stays behind the store stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodChoiceTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theTappedMethodIsHandedBack() {
        val chosen = mutableListOf<Any>()
        val popup = SelectPaymentMethodPopup(listOf(PaymentMethod.YANDEXPAY, PaymentMethod.CLOUDPAYMENTS))
        popup.paymentMethodSelectedCallback = { chosen.add(it) }
        popup.cancelCallback = { chosen.add("cancel") }
        PopupManager.getInstance().showPopup(popup)
        val buttons = screens.all(popup).filter { it.parent === popup.container && it.hasOnClickListeners() }
        assertEquals(2, buttons.size)

        buttons[1].performClick() // card first, then Yandex Pay
        screens.frames()
        assertEquals(listOf<Any>(PaymentMethod.YANDEXPAY), chosen)
        assertEquals(emptyList<Any>(), PopupManager.getInstance().popups)
    }
}
