/*
 * Plays each URL in an emitted list one after another: it first pauses the player on the main
 * thread, then loops, starting one sound on the main dispatcher and suspending until that sound's
 * completion callback moves to the next URL and resumes it. An empty list does nothing. The three
 * Ref holders share the playing flag, position and current URL between the loop and the callback.
 */
package app.fragments.courses.teacher.work

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.launch

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

class FinishSoundsCollector(val scope: CoroutineScope, val viewModel: TeacherLessonWorkViewModel) :
    FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        if (value.isNotEmpty()) {
            //Ставим плеер на паузу и проигрываем звуки по очереди
            scope.launch(Dispatchers.Main, block = {
                viewModel.eventListener.pausePlayer()
            })
            val isPlaying = Ref.BooleanRef()
            val index = Ref.IntRef()
            val url = Ref.ObjectRef<String>()
            url.element = value.getOrNull(index.element)

            while (url.element != null) {
                if (!isPlaying.element) {
                    isPlaying.element = true
                    suspendCancellableCoroutine<Unit> { cont ->
                        this.scope.launch(Dispatchers.Main, block = {
                            viewModel.eventListener.playSound(url.element ?: "") {
                                isPlaying.element = false
                                // getOrNull past the end yields null and ends the loop; with two
                                // URLs, index goes 0, 1, then 2 gives null.
                                url.element = value.getOrNull(++index.element)
                                cont.resume(Unit)
                            }
                        })
                    }
                }
            }
        }
    }
}
