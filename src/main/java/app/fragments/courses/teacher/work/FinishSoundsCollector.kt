package app.fragments.courses.teacher.work

import `as`.zzn

import bt.zzg

import dt.zzp

import kotlin.jvm.internal.Ref

import ys.zzab
import ys.zzl

class FinishSoundsCollector(val scope: zzab, val viewModel: TeacherLessonWorkViewModel) :
    zzg<List<String>> {

    override suspend fun emit(value: List<String>) {
        // An empty list leaves the player untouched.
        if (value.isNotEmpty()) {
            //Ставим плеер на паузу и проигрываем звуки по очереди
            zzl.zzs(scope, zzp.zza, {
                viewModel.eventListener.pausePlayer()
            })
            // Index starts at 0. Each finished sound advances it, so sounds play one at a time in
            // list order.
            val isPlaying = Ref.BooleanRef()
            val index = Ref.IntRef()
            val url = Ref.ObjectRef<String>()
            url.element = zzn.zzem(index.element, value)

            // The loop ends once the lookup for the current index yields null.
            while (url.element != null) {
                if (!isPlaying.element) {
                    isPlaying.element = true
                    zzl.zzs(this.scope, zzp.zza, {
                        viewModel.eventListener.playSound(url.element ?: "") {
                            isPlaying.element = false
                            url.element = zzn.zzem(++index.element, value)
                        }
                    })
                }
            }
        }
    }
}
