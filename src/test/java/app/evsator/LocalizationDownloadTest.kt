/*
 * Starts the app through GameScreens against a local server that lists a newer ru file and serves
 * it. It then waits until Strings returns the new text and checks that the file was fetched
 * exactly once. tearDown deletes the cached file and reloads localizations, so later tests see the
 * held texts again.
 */
package app.evsator

import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On resume the app asks for the language list; a listed file newer than the one held is downloaded and its texts used. */
@RunWith(RobolectricTestRunner::class)
class LocalizationDownloadTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        val manager = LocalizationManager.instance
        java.io.File(manager.cacheDir + "ru_9_1.json").delete()
        manager.reloadLocalizations()
        AppActions.activity = null
        server.close()
    }

    @Test
    fun aNewerLocalizationIsDownloadedAndUsed() {
        // The language list and the files sit outside /api/v2, so the file URL is built from the
        // server root.
        val root = server.url.removeSuffix("/api/v2")
        server.answer("/api/i18n/lang_list.php", 200, """[{"language":"ru","version":9,"part":1,"url":"$root/files/ru_9_1.json"}]""")
        server.answer("/files/ru_9_1.json", 200, """{"main_app":{"shop_test_text":{"val":"Новый текст"}}}""")
        GameScreens(server)
        LocalServer.awaitMain { Strings.getString("shop_test_text") == "Новый текст" }
        assertEquals(listOf("/files/ru_9_1.json"), server.requests.map { it.path }.filter { it.startsWith("/files/") })
    }
}
