package app.evsator

import app.api.ApiClient
import app.api.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The intro lessons (MentorScheduleApi.loadLessons, GET /mentors/student/schedule/lessons/intro): the
 * regular and the kids' lesson give the limits that the course plan's exercises get (ScheduleBlock),
 * a booked one is the user's current booking, and the lessons are handed on.
 */
@RunWith(RobolectricTestRunner::class)
class IntroLessonsLoadTest {
    private val server = LocalServer()

    @After
    fun tearDown() {
        server.close()
        MentorScheduleApi.lastContext = ""
        MentorScheduleApi.bookedLesson = null
    }

    @Test
    fun theLimitsAndTheBookingAreRead() {
        ApiClient.serverUrl = server.url
        server.answer("/api/v2/mentors/student/schedule/lessons/intro", 200, """[
            {"id":301,"slug":"intro-lesson","deactivation_limit":3,"activation_threshold":2,"user_lesson":{"lesson_id":501,"status":"missed"}},
            {"id":302,"slug":"intro-lesson-kids","deactivation_limit":2,"activation_threshold":1}]""")
        var lessons: List<*>? = null
        MentorScheduleApi.loadLessons<List<*>, String?>("plan", { lessons = it }, {}, null)
        LocalServer.awaitMain { lessons != null }

        assertEquals(2, lessons!!.size)
        val limits = MentorScheduleApi.scheduleCallbacks
        assertEquals(listOf(301, 3, 2, 2, 1), listOf(limits.defaultLessonId, limits.limit, limits.threshold, limits.kidsLimit, limits.kidsThreshold))
        assertEquals("missed", MentorScheduleApi.currentBooking()!!.status)
    }
}
