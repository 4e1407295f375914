/*
 * Fills in the intro-lesson form from the onboarding offer popup and checks the form-encoded POST.
 * The account's e-mail comes from the config's userInfo, which is set by decoding a JSON profile
 * before the popups are shown. The offer is shown through PopupManager, a click on its sign-up
 * text's parent opens the request popup, the name, age and phone fields are filled, and the
 * popup's one LabelBox submits. tearDown dismisses every popup so none carries over to the next
 * test.
 */
package app.fragments.login.onboarding

import android.view.View
import android.widget.TextView
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.UserInfo
import app.fragments.GameScreens
import app.layouts.LabelBox
import app.layouts.PhoneNumberInputLayout
import app.layouts.ValidatedEditText
import app.layouts.popups.MentorRequestSendedPopup
import app.layouts.popups.PopupManager
import app.layouts.popups.onboarding.MasterOfEnglishPopupV2
import app.layouts.popups.onboarding.WelcomeOfferRequestPopup
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

/**
 * Asking for a lesson with a teacher after the onboarding (MasterOfEnglishPopupV2's sign-up button
 * opens WelcomeOfferRequestPopup): name, age and phone go with the account's e-mail to
 * POST /mentors/forms/intro-lessons and the "request sent" popup follows.
 */
@RunWith(RobolectricTestRunner::class)
class IntroLessonRequestTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        PopupManager.getInstance().dismissAllPopups()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theRequestIsSent() {
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        server.answer("/api/v2/mentors/forms/intro-lessons", 200, "{}")
        val offer = MasterOfEnglishPopupV2()
        PopupManager.getInstance().showPopup(offer)
        // The click goes to the text's parent view, not to the text view itself.
        screens.all(offer).first { it is TextView && it.text == "Записаться на вводный урок" }.let { it.parent as View }.performClick()
        val popup = PopupManager.getInstance().popups.last() as WelcomeOfferRequestPopup
        val phone = screens.all(popup).filterIsInstance<PhoneNumberInputLayout>().single()
        // Every ValidatedEditText except the phone's own field; destructuring takes the first two,
        // in view order, as name and age.
        val (name, age) = screens.all(popup).filterIsInstance<ValidatedEditText>().filter { it !== phone.editText }
        name.setText("Ann")
        age.setText("30")
        // Typed without a country code; the phone that is sent is 7 followed by the ten digits,
        // 79001234567, with spaces and dashes dropped.
        phone.editText.setText("900 123-45-67")
        screens.all(popup).filterIsInstance<LabelBox>().single().performClick()
        LocalServer.awaitMain { server.requests.any { it.path.endsWith("/intro-lessons") } }

        val sent = server.requests.single { it.path.endsWith("/intro-lessons") }
        assertEquals("POST" to "/api/v2/mentors/forms/intro-lessons", sent.method to sent.path)
        // The body is split into key=value pairs on &, and each value is URL-decoded as UTF-8.
        val form = sent.body.split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        // for_children goes as 0, since the test sets nothing for it.
        assertEquals(listOf("ann@example.com", "79001234567", "30", "Ann", "0"),
            listOf("email", "phone", "age", "name", "for_children").map { form[it] })
        // The request-sent popup must be the last one on PopupManager's stack.
        assertEquals(MentorRequestSendedPopup::class.java, PopupManager.getInstance().popups.last().javaClass)
    }
}
