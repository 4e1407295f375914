package app.fragments.lists.favorite

import app.actions.CollectionData
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.JsonCodec
import app.evsator.CheckRule
import app.evsator.FavoriteEntityLoader
import app.fragments.GameScreens
import app.layouts.ItemRecyclerView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import kotlinx.serialization.json.jsonObject

/**
 * The favourites (FavoritePrimaryListFragment) on the server's own answer, whose entries name their kind by
 * entity_type only: each entry is read as the kind whose list asks for that entity_type (PickerRequestBuilder.defaultFor)
 * and decoded by it (zzal kind 20), so every kind gets its row, in that kind's cell.
 */
@RunWith(RobolectricTestRunner::class)
class FavoritesEntityTypeTest {
    /** Answers GET /api/v2/favorites with one entry of the entity_types[] asked (the last, for podcasts). */
    private val favorites = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/v2/favorites") { exchange ->
            val bytes = answer(exchange.requestURI.rawQuery.orEmpty().substringBefore("&page").substringAfterLast("entity_types%5B%5D=")).toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private fun answer(type: String): String {
        val entity = if (type == "music_composition") """{"id":4,"title":"Yesterday"}""" else """{"id":"7","name":"some-$type","title":"Some $type"}"""
        return """{"data":[{"isFree":true,"entity_id":"7","entity_type":"$type","entity":$entity}]}"""
    }
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        favorites.stop(0)
        server.close()
        AppActions.activity = null
    }

    @Test
    fun eachEntryIsListedUnderItsKind() {
        ApiClient.serverUrl = "http://127.0.0.1:" + favorites.address.port + "/api/v2"
        val screen = FavoritePrimaryListFragment()
        screens.open(screen, settle = false)
        LocalServer.awaitMain { screen.view != null && screens.views<ItemRecyclerView>(screen.layout).isNotEmpty() }

        val rows = screens.views<ItemRecyclerView>(screen.layout).first().items
        assertEquals(listOf("VideopuzzleViewItem" to "VideoPuzzleEntry", "ExerciseViewItem" to "ExercisePreview",
            "TranslateViewItem" to "TranslatePreview", "BookViewItem" to "Book2", "PodcastViewItem" to "PodcastPreview",
            "SongViewItem" to "MusicTrack"),
            rows.map { r -> (r.data as CollectionData).items.single().let { it.className.substringAfterLast('.') to it.data.javaClass.simpleName } })
        // The list's entries are read by the first commit's FavoritePreviewSerializer: its entity_id and isFree too.
        val entries = JsonCodec.json.decodeFromString(FavoriteEntityLoader.instance.itemSerializer(), JsonCodec.json.parseToJsonElement(answer("books")).jsonObject["data"].toString())
        assertEquals(listOf("7" to true), (entries as List<*>).map { (it as CheckRule).entityId to it.isFree })
    }
}
