/*
 * Click listener whose behaviour and target type are picked by kind: 0 opens the target's payment
 * URL, 1 reloads a CaptchaView, 3 puts a PhraseMasterLayout's game into auto mode, 4 toggles play
 * and pause on a MiniPlayerView, and any other kind, 2 included, plays a SentenceView's audio from
 * its start. target is cast per kind, so a kind paired with the wrong target type throws
 * ClassCastException.
 */
package app.layouts;

import android.content.SharedPreferences;
import android.view.View;

import prefs.PrefKeys;

import app.evsator.BF2025Info;
import app.evsator.BookParagraph;
import app.evsator.GameStatus;
import app.evsator.Lesson2;
import app.evsator.PracticeSession;
import app.billing.AppActions;
import app.callbacks2.MediaPlaybackController;
import player.PlayerHolder;
import localization.Strings;

import kotlin.jvm.functions.Function1;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                AppActions.INSTANCE.openInBrowser(((BF2025Info) target).paymentURL);
                return;
            }
            case 1: {
                ((CaptchaView) target).loadCaptcha();
                return;
            }
            // Kind 2 (a crossword cell tap) stands in ClickHandlerLeftOut.java: nothing creates it.
            case 3: {
                PhraseMasterLayout layout = (PhraseMasterLayout) target;
                PracticeSession game = layout.game;
                GameStatus mode = GameStatus.AUTO;
                // auto mode is persisted as 0
                String key = PrefKeys.INSTANCE.resolve("pm_mode");
                // The preference is written as a long; if getPreferences returns null the mode
                // still changes in memory but is not saved.
                long stored = 0;
                SharedPreferences preferences = Strings.getPreferences();
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong(key, stored);
                    editor.apply();
                }
                // The game mode is set before the three layout refreshes run.
                game.practiceMode = mode;
                layout.showLevelButtons(null);
                layout.animateAutoLevel();
                layout.updateAutoModeButton();
                return;
            }
            case 4: {
                MiniPlayerView view = (MiniPlayerView) target;
                MediaPlaybackController controller = view.getPlayer();
                // A null player does nothing: isPlaying is only checked when a player exists, and
                // play is skipped again by its own null check.
                if (controller != null && controller.isPlaying()) {
                    MediaPlaybackController c = view.getPlayer();
                    if (c != null) c.pause();
                } else {
                    MediaPlaybackController c = view.getPlayer();
                    if (c != null) c.play();
                }
                return;
            }
            default: {
                SentenceView sv = (SentenceView) target;
                Lesson2 piece = sv.pieceSource;
                // pieceSource takes precedence over wordSource; the start of whichever is present
                // goes to applyPlaybackSpeed before play, and with neither nothing happens.
                // PlayerHolder.miniPlayer is reread and null-checked for each call.
                if (piece != null) {
                    MiniPlayerView holder = PlayerHolder.miniPlayer;
                    if (holder != null) holder.applyPlaybackSpeed(piece.getStart());
                    MiniPlayerView playerView = PlayerHolder.miniPlayer;
                    if (playerView != null) playerView.play();
                } else {
                    BookParagraph para = sv.wordSource;
                    if (para != null) {
                        MiniPlayerView holder = PlayerHolder.miniPlayer;
                        if (holder != null) holder.applyPlaybackSpeed(para.start);
                        MiniPlayerView playerView = PlayerHolder.miniPlayer;
                        if (playerView != null) playerView.play();
                    }
                }
                return;
            }
        }
    }
}
