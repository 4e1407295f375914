/*
 * Chooses, by doProviderProfileRequest, one of three screen helpers and casts the five untyped
 * slots to the argument types that helper takes. Kind 0 hands a pair list, two states, pair
 * content and a session state to buildPairContent. Kind 1 passes the fragment, a button holder and
 * three text views to FeedbackFragment.selectAttach. Kind 2 advances a shared index and asks
 * BaseFeedLoader for the next sections. Any other value does nothing.
 */
package app.callbacks3

import androidx.compose.foundation.lazy.layout.zzal
import androidx.compose.foundation.lazy.layout.zzv
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.zzp
import app.callbacks3.ActionCallback as ErrorAction
import app.api.ApiClient
import app.evsator.BaseFeedLoader
import app.evsator.MentorScheduleApi
import app.evsator.SectionsLoader
import app.evsator.SlugContentLoader
import app.board.ColoredImageButtonHolder
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import app.fragments.courses.teacher.work.screen.buildPairContent
import app.fragments.profile.settings.FeedbackFragment
import app.layouts.StyledTextView
import app.state.SessionState
import kotlin.jvm.internal.Ref
import app.ui.util.AbstractDecoder

/**
 * Branches of ActionCallback that no app code creates (only 3 is created, by PurchaseManager, and 4, by lazy.layout.zzv 15 under the name CollectCallbacks, which is back in ActionCallback; zzv's ActionCallback(23, onComplete, lesson) matches no constructor here); kept aside, not built: see README.
 */
private class ActionCallbackLeftOut(
    val saveVideoManager: Any?,
    val onSuccess: Any?,
    val isGetMyProfileCalled: Any?,
    val timerDisposable: Any?,
    val _workState: Any?,
    val doProviderProfileRequest: Int,
) {

    /**
     * The slot names carry no meaning here; the kind decides each slot's role. For kind 2, the
     * slots in declaration order are the index, the slug list, the loader, the success callback
     * and the error callback.
     */
    private fun leftOutKinds() {
        when (doProviderProfileRequest) {
            0 -> {
                // The generic casts are unchecked, so a list or state holding the wrong element
                // type fails only where its contents are read.
                buildPairContent(
                    saveVideoManager as SnapshotStateList<com.puzzleenglish.main.model.v2.api.teacher.TeacherPairResponse>,
                    onSuccess as MutableIntState,
                    isGetMyProfileCalled as MutableState<Any?>,
                    timerDisposable as TeacherLessonWorkViewModel.PairContent,
                    _workState as SessionState
                )
            }

            1 -> {
                FeedbackFragment.selectAttach(
                    saveVideoManager as FeedbackFragment,
                    onSuccess as ColoredImageButtonHolder,
                    isGetMyProfileCalled as StyledTextView,
                    timerDisposable as StyledTextView,
                    _workState as StyledTextView
                )
            }

            2 -> {
                val index = saveVideoManager as Ref.IntRef
                val slugs = onSuccess as ArrayList<*>
                val loader = isGetMyProfileCalled as SectionsLoader
                val onLoaded = timerDisposable as (Any?) -> Unit
                val onError = _workState as () -> Unit
                // The index is bumped before the call, so buildSections sees the next position.
                // Example: element 0 becomes 1, and the same IntRef is passed on, so later calls
                // go on counting from there.
                index.element++
                BaseFeedLoader.buildSections(
                    index,
                    slugs,
                    loader,
                    onLoaded,
                    onError
                )
            }




        }
    }
}
