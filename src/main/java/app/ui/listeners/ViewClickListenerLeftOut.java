/*
 * Runs the action for one click on view v against the single object held in data, with an integer
 * kind choosing the action. Most kinds cast data to the class they expect and pass it, with v, to
 * one static method of a screen, layout or activity class. The other kinds act inline: on a text
 * field's masking or text, on the player controls' flag or track selection, or on an overflow
 * overlay's animators. Every case ends in break. Kind 19 has no case of its own, so it reaches
 * default.
 */
package app.ui.listeners;

import android.view.View;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import app.evsator.Recurrent;
import app.fragments.PersonalPlanStartBaseFragment;
import app.fragments.ProfileFragment;
import app.fragments.WordsStartFragment;
import app.fragments.danetka.DanetkaStartFragment;
import app.fragments.duel.DuelGameInfoFragment;
import app.fragments.duel.DuelWelcomeFragment;
import app.fragments.plan.items.IntroLessonLayout;
import app.fragments.plan.items.IntroLessonMissedLayout;
import app.fragments.plan.items.LessonMaxiLayout;
import app.fragments.profile.settings.EmailSettingsFragment;
import app.fragments.profile.settings.NameSettingsFragment;
import app.fragments.profile.settings.PhoneSettingsFragment;
import app.fragments.profile.settings.ProfileSettingsFragment;
import app.fragments.trainer.TrainerWorkFragment;
import app.fragments.words.DictionaryViewPagerFragment;
import app.layouts.CachedImageView;
import app.layouts.LineContainerLayout;
import com.google.android.material.textfield.zzk;
import com.google.android.material.textfield.zzu;
import com.puzzleenglish.main.R;
import handlers.AutoOption;
import handlers.ControlsOverlay;
import app.handlers.DialogState;
import handlers.OptionViewHolder;
import handlers.PlayerControls;
import io.jaldafen.android.presentation.mvp.bottom_sheets.NormalMessageBottomSheetSDKActivity;
import io.jaldafen.android.presentation.mvp.bottom_sheets.cqa;
import io.jaldafen.android.presentation.mvp.calendly.view.CalendlyWidgetActivity;
import io.jaldafen.android.presentation.mvp.popup.view.PopUpActivity;
import io.jaldafen.android.presentation.mvp.popup.view.cqb;
import io.jaldafen.android.presentation.mvp.web_view.CarrotWebView;
import player.TrackSelectionBuilder;
import util.ArrayUtils;

/**
 * Branches of ViewClickListener that no app code creates (only kind 19 is created, by
 * DialogPhraseLayout); kept aside, not built: see README.
 */
final class ViewClickListenerLeftOut {

    /**
     * The object the click acts on. Its class must match the kind passed to leftOutKinds, because
     * every case casts it without checking first, and a mismatch throws ClassCastException.
     */
    private Object data;

    /**
     * kind chooses the branch. v is passed on to the static handlers, and kind 10 is the only
     * inline branch that reads it.
     */
    private void leftOutKinds(int kind, View v) {
        switch (kind) {
            case 0:

                // Kinds 0 to 2 and 11 to 28 only delegate. Data, cast to the handler's parameter
                // type, goes with v to one static method, and the branch does nothing else.
                IntroLessonLayout.copyLessonUrl((IntroLessonLayout) this.data,v);
                break;
            case 1:
                IntroLessonMissedLayout.onCreateIntroLessonClick((IntroLessonMissedLayout) this.data,v);
                break;
            case 2:
                LessonMaxiLayout.showCancelPopup((LessonMaxiLayout)this.data,v);
                break;
            case 4:
                ((zzk)this.data).zzt();
                break;
            case 5:

                // Toggles password masking.
                zzu tl = (zzu) this.data;
                // When zzf is null the branch does nothing at all, and zzp is not called either.
                if (tl.zzf != null) {
                    // The selection end is saved first and restored after toggling, so the cursor
                    // stays put; a negative value is not restored.
                    int selection =  tl.zzf.getSelectionEnd();
                    // zzf is already known to be non-null here, so only the instanceof test
                    // decides. Masked text becomes plain, and plain text or any other
                    // transformation becomes masked.
                    if ( tl.zzf != null && tl.zzf.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        tl.zzf.setTransformationMethod(null);
                    } else {
                        tl.zzf.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selection >= 0) {
                        tl.zzf.setSelection(selection);
                    }
                    // zzp runs only after a toggle has happened.
                    tl.zzp();
                }
                break;
            // Case 3 follows case 5 in the text, but the switch matches by value, so the order has
            // no effect.
            case 3:

                // Clears the text in place; nothing happens when zzi is null, and zzp runs even
                // when the text is null.
                com.google.android.material.textfield.zzd atl = (com.google.android.material.textfield.zzd) this.data;
                if (atl.zzi != null) {
                    Editable text =  atl.zzi.getText();
                    if (text != null) {
                        text.clear();
                    }
                    atl.zzp();
                }
                break;
            case 6:

                PlayerControls  tc = (PlayerControls) this.data;
                // Inverts the current flagEnabled value.
                tc.setFlag(!tc.flagEnabled);
                break;
            case 7:
DialogState state=(DialogState)this.data;

                // playerControls is dereferenced without a check, so a DialogState without
                // controls throws NullPointerException before the guard below is reached.
                PlayerControls tc2 = state.playerControls;
                // Acts only with a player that reports command 29 as available; otherwise the
                // dialog stays open.
                if (tc2.player != null && tc2.player.isCommandAvailable(29)) {
                    TrackSelectionBuilder parameters = tc2.player.newTrackSelectionBuilder();
                    String ignored = ArrayUtils.defaultText;
                    // Prefers track 1 and re-enables it, then labels slot 1 with the auto string.
                    tc2.player.setTrackParameters(parameters.buildUpon().setPreferredTrack(1).setTrackDisabled(1, false).build());
                    // labels is an array indexed at 1, so it must hold at least two entries, or
                    // this throws ArrayIndexOutOfBoundsException after the track parameters have
                    // already changed.
                    tc2.trackLabels.labels[1] =  tc2.getResources().getString(R.string.exo_track_selection_auto);
                    // The dialog closes only after both the parameters and the label are set.
                    tc2.dialog.dismiss();
                }
                break;
            case 8:


                 OptionViewHolder optionViewHolder =  (OptionViewHolder) this.data;

                 PlayerControls trackVHHack =optionViewHolder.controls;
                 // A position other than 0 or 1, including a NO_POSITION of -1, only dismisses the
                 // dialog.
                 int tag = optionViewHolder.getBindingAdapterPosition();
                 // The anchor is read before the position is tested, but it is used only in the
                 // first two branches.
                 View itemview = trackVHHack.anchorView;
                    if (tag==0) {
                        AutoOption autoOptionOption = trackVHHack.autoOption;
                        // getClass throws NullPointerException when anchorView is null. A null
                        // anchor therefore fails here for positions 0 and 1, while the dismiss
                        // branch never dereferences it.
                        itemview.getClass();
                        trackVHHack.selectOption(autoOptionOption, itemview);
                    } else if (tag==1) {
                        // Position 1 passes a DialogState, the same type that kinds 7 and 9 expect
                        // as data.
                        DialogState textOption = trackVHHack.dialogOption;
                        itemview.getClass();
                        trackVHHack.selectOption(textOption, itemview);
                    } else {
                        trackVHHack.dialog.dismiss();
                    }

                break;
            case 9:

                DialogState adState= (DialogState) this.data;

                PlayerControls tc3 = adState.playerControls;
                // Same guard as kind 7, so nothing changes without a player.
                if (tc3.player != null && tc3.player.isCommandAvailable(29)) {
                    TrackSelectionBuilder parameters = tc3.player.newTrackSelectionBuilder();
                    // Unlike kind 7, this prefers track 3, drops any overrides and sets both
                    // force-lowest and force-highest. No label is changed.
                    tc3.player.setTrackParameters(parameters.buildUpon().setPreferredTrack(3).clearOverrides().setForceLowest().setForceHighest().build());
                    tc3.dialog.dismiss();
                }

                break;
            case 10:


                 // refresh runs on every click; an animation starts only for the show or hide view
                 // ids.
                 ControlsOverlay co=(ControlsOverlay)this.data;

                 // A view with neither overflow id still gets this refresh.
                 co.refresh();

                    if (v.getId() == R.id.exo_overflow_show) {
                        co.showAnimator.start();
                    } else if (v.getId() == R.id.exo_overflow_hide) {
                        co.hideAnimator.start();
                    }

                break;
            case 11:
                EmailSettingsFragment.onClearFocusClick((EmailSettingsFragment) this.data,v);
                break;
            case 12:
                NameSettingsFragment.onContainerClicked((NameSettingsFragment)this.data,v);
                break;
            case 13:
                PhoneSettingsFragment.clearEditBoxFocus((PhoneSettingsFragment) this.data,v);
                break;
            case 14:
                // data here is the Recurrent item, not the fragment.
                ProfileSettingsFragment.openPaymentUpdate((Recurrent) this.data,v);
                break;
            case 15:

                NormalMessageBottomSheetSDKActivity.zzh((NormalMessageBottomSheetSDKActivity)this.data,v);
                break;
            case 16:

                cqa.zzf((cqa) this.data,v);
                break;
            case 17:

                DanetkaStartFragment.onDictionaryModeClick((DanetkaStartFragment) this.data,v);
                break;
            case 18:
                CalendlyWidgetActivity.zzg((CalendlyWidgetActivity)this.data,v);
                break;
            case 20:

                DuelGameInfoFragment.openFullGameInfo((DuelGameInfoFragment) this.data,v);
                break;
            case 22:

                TrainerWorkFragment.onBottomPanelContinue((TrainerWorkFragment) this.data,v);
                break;
            case 21:
                DuelWelcomeFragment.onStartClicked((DuelWelcomeFragment)this.data,v);
                break;
            case 23:

                DictionaryViewPagerFragment.onBackClicked((DictionaryViewPagerFragment) this.data,v);
                break;
            case 24:

                PopUpActivity.zzf((PopUpActivity)this.data,v);
                break;
            case 25:
                cqb.zza((cqb) this.data,v);
                break;
            case 26:
                PersonalPlanStartBaseFragment.openChangeCourse((PersonalPlanStartBaseFragment)this.data,v);
                break;
            case 27:
                // data is the LineContainerLayout that was clicked, not the fragment.
                ProfileFragment.openLineSettings((LineContainerLayout) this.data,v);
                break;
            case 28:
                // data is a CachedImageView rather than the fragment.
                WordsStartFragment.triggerButtonClick((CachedImageView) this.data,v);
                break;

            default:
                // Every kind without a case of its own, including 19, any kind above 28 and any
                // negative kind, casts data to CarrotWebView.
                CarrotWebView.zzi((CarrotWebView)this.data,v);

                break;
        }
    }
}
