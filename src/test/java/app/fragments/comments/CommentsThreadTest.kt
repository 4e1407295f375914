package app.fragments.comments

import android.view.ViewGroup
import androidx.core.view.children
import app.MainActivity
import app.api.ApiClient
import app.api.LocalServer
import app.billing.AppActions
import app.billing.JsonCodec
import app.evsator.CommentParentType
import app.evsator.Podcast
import app.layouts.CachedImageView
import app.quiz.CommentItem
import app.ui.util.AbstractDecoder
import localization.Strings
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A post's comment thread (CommentsListFragment, POST, as OptionsPopup opens it): GET
 * /content/<id>/comments is shown as rows, each comment followed by its replies; a comment written
 * in the input row is POSTed there as {"content": ...} and shown on top; a user without premium
 * is stopped at the premium check (the shop opens) and nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
class CommentsThreadTest {
    private val server = LocalServer()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        ApiClient.serverUrl = server.url
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppActions.activity = activity
        server.answer("/api/v2/content/7/comments", 200, """{"data":[
            {"id":"c1","content":"Hello","userName":"Ann","subComments":[
                {"id":"c2","content":"Hi Ann","userName":"Bob","subComments":[]}]},
            {"id":"c3","content":"Third","userName":"Cid","subComments":[]}],"meta":{"total":2}}""")
    }

    @After
    fun tearDown() {
        server.close()
        AppActions.activity = null
    }

    private fun open(): CommentsListFragment {
        val screen = CommentsListFragment("7", null, CommentParentType.POST)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }
        return screen
    }

    private fun rows(screen: CommentsListFragment) =
        screen.peRecyclerView.items.map { (it.data as CommentItem).let { row -> row.comment.id to row.subComment } }

    private fun send(screen: CommentsListFragment, text: String) {
        screen.editText!!.setText(text)
        (screen.editText!!.parent as ViewGroup).children.filterIsInstance<CachedImageView>().single().performClick()
    }

    private fun loadUser(modules: String) {
        server.answer("/api/v2/users", 200, """{"id":42,"name":"Ann","modules":$modules}""")
        server.answer("/api/v2/mentors/student", 200, """{"lessons_left_count":0}""")
        var loaded = false
        AbstractDecoder.getConfig().getUserProfile({ loaded = true }, { loaded = true })
        LocalServer.awaitMain { loaded }
    }

    private fun posts() = server.requests.filter { it.method == "POST" }

    @Test
    fun theThreadIsShownWithItsReplies() {
        val screen = open()
        assertEquals(listOf("/api/v2/content/7/comments"), server.requests.map { it.path }.filter { "comments" in it })
        assertEquals(listOf("c1" to false, "c2" to true, "c3" to false), rows(screen))
    }

    @Test
    fun onlyAPremiumUserPostsAComment() {
        loadUser("[]")
        val screen = open()
        send(screen, "Nice")
        // the shop opens (it asks for its products) and nothing is posted
        LocalServer.awaitMain { server.requests.any { it.path == "/api/v2/shop/products" } }
        assertEquals(emptyList<LocalServer.Request>(), posts())

        loadUser("""[{"slug":"premium","expire_ts":4102444800}]""")
        server.answer("/api/v2/content/7/comments", 200, """{"id":"c9","content":"Nice","userName":"Ann","subComments":[]}""")
        send(screen, "Nice")
        LocalServer.awaitMain { screen.peRecyclerView.itemsCount == 4 }
        val request = posts().single()
        assertEquals("/api/v2/content/7/comments", request.path)
        assertEquals("Nice", JSONObject(request.body).getString("content"))
        assertEquals(listOf("c9" to false, "c1" to false, "c2" to true, "c3" to false), rows(screen))
    }

    /** A comment posted on a podcast counts in its comment count (the count its options popup shows). */
    @Test
    fun aCommentOnAPodcastIsCounted() {
        loadUser("""[{"slug":"premium","expire_ts":4102444800}]""")
        val podcast = JsonCodec.decodeFromJson("""{"id":"7","name":"talk","title":"Talk","version":2,"segments":[],"phrases":[]}""",
            Podcast.serializer())!!
        val screen = CommentsListFragment("7", podcast, CommentParentType.POST)
        Strings.pushFragment(activity.supportFragmentManager, screen)
        LocalServer.awaitMain { screen.view != null && screen.peRecyclerView.itemsCount > 0 }
        server.answer("/api/v2/content/7/comments", 200, """{"id":"c9","content":"Nice","userName":"Ann","subComments":[]}""")
        send(screen, "Nice")
        LocalServer.awaitMain { screen.peRecyclerView.itemsCount == 4 }
        assertEquals(3, podcast.version)
    }

    /** A comment begun as a reply stays one only while its text starts with the name the reply put there. */
    @Test
    fun aTextNotStartingWithTheNameIsNoReply() {
        loadUser("""[{"slug":"premium","expire_ts":4102444800}]""")
        val screen = open()
        screen.answerToComment = (screen.peRecyclerView.items.first().data as CommentItem).comment
        server.answer("/api/v2/content/7/comments", 200, """{"id":"c9","content":"Nice","userName":"Ann","subComments":[]}""")
        send(screen, "Nice, " + screen.answerName)
        LocalServer.awaitMain { posts().isNotEmpty() }
        assertEquals("/api/v2/content/7/comments", posts().single().path)
    }

    /** A reply drops only the leading name prefix; the same name later in its text is kept. */
    @Test
    fun aReplyKeepsTheNameInsideItsText() {
        loadUser("""[{"slug":"premium","expire_ts":4102444800}]""")
        val screen = open()
        screen.answerToComment = (screen.peRecyclerView.items.first().data as CommentItem).comment
        server.answer("/api/v2/comments/c1/reply", 200, """{"id":"c9","content":"x","userName":"Ann","subComments":[]}""")
        send(screen, screen.answerName + "I agree with Ann, really")
        LocalServer.awaitMain { posts().isNotEmpty() }
        val request = posts().single()
        assertEquals("/api/v2/comments/c1/reply", request.path)
        assertEquals("I agree with Ann, really", JSONObject(request.body).getString("content"))
    }
}
