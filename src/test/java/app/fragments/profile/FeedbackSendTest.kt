/*
 * Three tests drive FeedbackFragment through a test activity and a local server, with the user's
 * e-mail set on the config first. The first checks that an empty message sends nothing. It then
 * checks that a filled one sends a URL-encoded form, shows a dialog titled from
 * feedback_send_result_title and returns to the settings list. The second answers 500 and expects
 * an "Error" dialog with the form still shown. The third feeds a picked image through a registered
 * content stream and checks the multipart body. Each test waits on a dialog or a recorded request
 * before asserting.
 */
package app.fragments.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.api.LocalServer
import app.billing.AppActions
import app.billing.AppUtils
import app.evsator.LocalizationManager
import app.evsator.UserInfo
import app.fragments.GameScreens
import app.fragments.profile.settings.FeedbackFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.LabelBox
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.ui.util.AbstractDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayInputStream
import java.net.URLDecoder

/**
 * Sending feedback (FeedbackFragment): the form starts with the user's e-mail; "Send" with no
 * message only marks the message box, with a message it POSTs e-mail and message to /form/feedback,
 * thanks the user and goes back to the settings list; a screenshot picked with "attach" goes along
 * as a multipart file.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackSendTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        // The activity slot in AppActions is cleared so that the next test starts with none.
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aMessageIsSent() {
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        server.answer("/api/v2/form/feedback", 200, "{}")
        LocalizationManager.instance.currentStrings.entries.addAll(0, listOf("send" to "Send", "feedback_send_result_title" to "Thanks"))
        screens.open(ProfileSettingsFragment())
        screens.open(FeedbackFragment())
        // The destructuring relies on the e-mail box coming before the message box in view order.
        val (email, message) = screens.views<ValidatedEditText>()
        assertEquals("ann@example.com", email.text.toString())
        val send = screens.views<LabelBox>().single { it.text == "Send" }

        send.performClick()
        // Pending work is idled before checking that no feedback request was recorded.
        screens.idle()
        assertTrue(server.requests.none { it.path.endsWith("/form/feedback") })

        message.setText("The app is fine")
        send.performClick()
        LocalServer.awaitMain { ShadowAlertDialog.getLatestAlertDialog() != null }

        val sent = server.requests.single { it.path.endsWith("/form/feedback") }
        // The body is split on & and =, and each value is URL-decoded, so "The app is fine" is
        // compared after its encoded spaces are turned back into spaces.
        val form = sent.body.split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        assertEquals("POST", sent.method)
        assertEquals("ann@example.com" to "The app is fine", form["email"] to form["message"])
        assertEquals("Thanks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        assertEquals(ProfileSettingsFragment::class.java, screens.activity.supportFragmentManager.fragments.last { it.isVisible }.javaClass)
    }

    /** A send the server turns down is told as an error, and the form stays to send again. */
    @Test
    fun aFailedSendIsNotShownAsSent() {
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        server.answer("/api/v2/form/feedback", 500, "")
        LocalizationManager.instance.currentStrings.entries.addAll(0, listOf("send" to "Send", "feedback_send_result_title" to "Thanks", "error" to "Error"))
        screens.open(ProfileSettingsFragment())
        screens.open(FeedbackFragment())
        // Index 1 is the message box; index 0 holds the e-mail.
        screens.views<ValidatedEditText>()[1].setText("The app is fine")

        screens.views<LabelBox>().single { it.text == "Send" }.performClick()
        LocalServer.awaitMain { ShadowAlertDialog.getLatestAlertDialog() != null }

        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        // The visible fragment must still be the form, not the settings list that a good send
        // returns to.
        assertEquals(FeedbackFragment::class.java, screens.activity.supportFragmentManager.fragments.last { it.isVisible }.javaClass)
    }

    @Test
    fun aPickedScreenshotGoesAlong() {
        AbstractDecoder.getConfig().userInfo = AppUtils.json.decodeFromString(UserInfo.serializer(), """{"id":7,"name":"Ann","email":"ann@example.com"}""")
        server.answer("/api/v2/form/feedback", 200, "{}")
        LocalizationManager.instance.currentStrings.entries.addAll(0, listOf("send" to "Send", "attach_screenshot" to "Attach"))
        val picked = Uri.parse("content://media/picked/1")
        // Registers bytes for the picked URI so that reading it through the content resolver
        // yields PNGDATA, the marker checked in the body.
        shadowOf(screens.activity.contentResolver).registerInputStream(picked, ByteArrayInputStream("PNGDATA".toByteArray()))
        screens.open(FeedbackFragment())
        screens.views<ValidatedEditText>()[1].setText("See the picture")

        screens.views<StyledTextView>().single { it.text.toString() == "Attach" }.performClick()
        // The attach click must have started an activity for result; its intent is then answered
        // with RESULT_OK and the picked URI as data.
        val pick = shadowOf(screens.activity).nextStartedActivityForResult
        shadowOf(screens.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        screens.idle()
        screens.views<LabelBox>().single { it.text == "Send" }.performClick()
        LocalServer.awaitMain { server.requests.any { it.path.endsWith("/form/feedback") } }

        val sent = server.requests.single { it.path.endsWith("/form/feedback") }
        assertTrue(sent.contentType!!, sent.contentType!!.startsWith("multipart/form-data"))
        // The file part must be named screenshot.png and carry the registered bytes, next to the
        // message text.
        assertTrue(sent.body, "filename=\"screenshot.png\"" in sent.body && "PNGDATA" in sent.body && "See the picture" in sent.body)
    }
}
