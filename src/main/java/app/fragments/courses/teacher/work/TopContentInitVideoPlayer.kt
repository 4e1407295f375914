/*
 * Passes each video player with controls it receives to the fragment's initVideoPlayer.
 */
package app.fragments.courses.teacher.work

import app.layouts.PEVideoPlayerWithControl

internal class TopContentInitVideoPlayer(private val fragment: TeacherLessonWorkFragment) : Function1<PEVideoPlayerWithControl, Unit> {
    override fun invoke(p1: PEVideoPlayerWithControl): Unit = fragment.initVideoPlayer(p1)
}
