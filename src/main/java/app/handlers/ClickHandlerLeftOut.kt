/*
 * Routes one click to an action picked by mode, reading its four arguments in the order and types
 * that mode expects. Mode 0 applies a track choice to a media player and closes the dialog that
 * showed it. Modes 1, 3 and 4 pass their arguments and the tapped view to a static handler of
 * another class. Any other mode, 2 included, does nothing.
 */
package app.handlers

import app.evsator.Phrase
import app.fragments.profile.settings.NotificationsSettingsFragment
import app.fragments.words.stats.WordsViewItem
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.PERecyclerViewItems.DictionaryElementViewItem
import media.MediaPlayerController
import media.Track
import media.TrackAction
import utils.UriUtils

/**
 * Branches of ClickHandler that no app code creates (only 2 is created, by DialogWorkFragment; 0 copies a media
 * player's track-selection dialog; 1, 3 and 4 call members their classes lack); kept aside, not built: see README.
 */
private class ClickHandlerLeftOut(
        val first: Any,
        val second: Any,
        val third: Any,
        val fourth: Any,
        val mode: Int) {

    fun onClick(view: View) {
        // The casts in each branch fix which objects a creator must pass for that mode, and a
        // mismatch throws ClassCastException on the click.
        when (mode) {
            0 -> {
                val state: DialogState = first as DialogState
                val player: MediaPlayerController = second as MediaPlayerController
                val previousTrack: Track = third as Track
                val toApply: Payload = fourth as Payload
                // Without feature 29 the whole branch is skipped, so nothing is applied, stored or
                // dismissed.
                if (player.isFeatureSupported(29)) {
                    val selectionOverride = TrackAction(previousTrack, UriUtils.normalize(toApply.uri))
                    player.execute(player.session.builder().addAction(selectionOverride).withFlag(toApply.request.options.flag, false).build())
                    val newValue = toApply.value
                    // Only state 0 records the new value, in slot 1 of the settings values; other
                    // states apply the track without storing it.
                    when (state.state) {
                        0 -> {
                            state.config.settings.values[1] = newValue
                        }
                        else -> {
                        }
                    }
                    state.fragment.dialog.dismiss()
                }
            }

            1 -> {
                NotificationsSettingsFragment.toggleAllCheckBoxes(first as ArrayList<*>, second as NotificationsSettingsFragment, third as ArrayList<*>, fourth as LabelBox, view)
            }

            3 -> {
                WordsViewItem.onRowTapped(first as WordsViewItem.Data, second as WordsViewItem, third as CachedImageView, fourth as List<Phrase>, view)
            }

            4 -> {
                val key = second as Phrase
                val phrase = third as DictionaryElementViewItem
                DictionaryElementViewItem.forwardDeleteTap(first, key, phrase, fourth as SessionState, view)
            }
        }
    }
}
