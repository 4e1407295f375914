package app.handlers

import android.view.View
import android.view.animation.Animation
import app.evsator.Phrase
import app.fragments.dialogs.DialogWorkFragment
import app.fragments.plan.PlanCalendarLayout
import app.fragments.profile.settings.NotificationsSettingsFragment
import app.fragments.words.stats.WordsViewItem
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.PERecyclerViewItems.DictionaryElementViewItem
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.SessionState
import app.layouts.StyledTextView
import kotlin.jvm.internal.Ref
import media.MediaPlayerController
import media.Track
import media.TrackAction
import utils.UriUtils

/**
 * One listener shared by several click actions. The mode picks the branch, and the four values
 * must have the types cast in that branch, or the click throws ClassCastException.
 */
class ClickHandler(
        val first: Any,
        val second: Any,
        val third: Any,
        val fourth: Any,
        val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val state: DialogState = first as DialogState
                val player: MediaPlayerController = second as MediaPlayerController
                val previousTrack: Track = third as Track
                val toApply: Payload = fourth as Payload
                // Without feature 29 the click does nothing and the dialog stays open.
                if (player.isFeatureSupported(29)) {
                    val selectionOverride = TrackAction(previousTrack, UriUtils.normalize(toApply.uri))
                    player.execute(player.session.builder().addAction(selectionOverride).withFlag(toApply.request.options.flag, false).build())
                    val newValue = toApply.value
                    // Only state 0 stores the value, in slot 1 of the settings values; other
                    // states just dismiss.
                    when (state.state) {
                        0 -> {
                            state.config.settings.values[1] = newValue
                        }
                        else -> {
                        }
                    }
                    // Dismissed only after the action has been executed.
                    state.fragment.dialog.dismiss()
                }
            }

            1 -> {
                NotificationsSettingsFragment.toggleAllCheckBoxes(first as ArrayList<*>, second as NotificationsSettingsFragment, third as ArrayList<*>, fourth as LabelBox, view)
            }

            2 -> {
                DialogWorkFragment.onRecognitionStopClick(first as DialogWorkFragment, second as SessionState, third as Animation, fourth as Ref.ObjectRef<*>, view)
            }

            3 -> {
                WordsViewItem.onRowTapped(first as WordsViewItem.Data, second as WordsViewItem, third as CachedImageView, fourth as List<Phrase>, view)
            }

            4 -> {
                val key = second as Phrase
                val phrase = third as DictionaryElementViewItem
                // first is passed on uncast.
                DictionaryElementViewItem.forwardDeleteTap(first, key, phrase, fourth as SessionState, view)
            }

            5 -> {
                WordViewItem.showMaxiPopup(first as String, second as String, third as Int, fourth as String, view)
            }

            else -> {
                // Every mode other than 0 to 5 lands here.
                PlanCalendarLayout.onLessonConfirmed(first as StyledTextView, second as SessionState, third as SessionState, fourth as PlanCalendarLayout, view)
            }
        }
    }
}
