/*
 * Click listener for a SubtitleControlsView with two actions chosen by kind. Kind 0 flips the
 * translation label between visible and gone, updates the state label text, reports the new
 * visibility to translateVisibilityToggle and refreshes the host. Any other kind builds a comment
 * key and parent type from the host's current item. It then opens a CommentsListFragment for them
 * through the activity held in AppActions.
 */
package app.layouts;

import android.view.View;

import app.evsator.CommentParentType;
import app.evsator.Exercise4;
import app.evsator.LessonContent;
import app.evsator.Phrase2;
import app.evsator.Subtitle;

import app.billing.AppActions;

import app.fragments.comments.CommentsListFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.functions.Function1;

import localization.Strings;

import kotlin.text.StringsKt;

public final class ClickHandler3 implements View.OnClickListener {
    // 0 toggles the translation, otherwise opens the comments
    public final int kind;

    public final SubtitleControlsView host;

    public ClickHandler3(SubtitleControlsView host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String commentKey;
        switch (this.kind) {
            case 0:
                SubtitleControlsView subtitleControlsView = this.host;
                // A missing translation label counts as hidden, so the first branch runs; it then
                // only updates the text because there is no view to show.
                View view2 = subtitleControlsView.translateLbl;
                // The status text names the next action, not the current state.
                if (view2 == null || view2.getVisibility() != View.VISIBLE) {
                    View view3 = subtitleControlsView.translateLbl;
                    if (view3 != null) {
                        view3.setVisibility(View.VISIBLE);
                    }
                    subtitleControlsView.getSubsStateLbl().setText(Strings.get("disable_translate"));
                } else {
                    View view4 = subtitleControlsView.translateLbl;
                    if (view4 != null) {
                        view4.setVisibility(View.GONE);
                    }
                    subtitleControlsView.getSubsStateLbl().setText(Strings.get("enable_translate"));
                }
                // Visibility is read back after the change rather than tracked separately, so with
                // no label the callback always receives false.
                View view5 = subtitleControlsView.translateLbl;
                boolean shown = view5 != null && view5.getVisibility() == View.VISIBLE;
                Function1 visibilityToggle = subtitleControlsView.translateVisibilityToggle;
                if (visibilityToggle != null) {
                    visibilityToggle.invoke(Boolean.valueOf(shown));
                }
                // refresh runs last, after the toggle callback has seen the new state.
                subtitleControlsView.refresh();
                return;
            default:
                SubtitleControlsView subtitleControlsView2 = this.host;
                Object item;
                CommentParentType commentParentType;
                // Each supported item type supplies its own key. A Subtitle uses its position, a
                // Phrase2 its id, LessonContent its mediaPath with the AUDIOPUZZLE parent type,
                // and Exercise4 a number parsed from index and explanation. Apart from
                // LessonContent, they all use PHRASE.
                Object obj = subtitleControlsView2.currentItem;
                if (obj instanceof Subtitle) {
                    Subtitle subtitle = (Subtitle) obj;
                    item = subtitle;
                    commentKey = String.valueOf(subtitle.position);
                    commentParentType = CommentParentType.PHRASE;
                } else if (obj instanceof Phrase2) {
                    Phrase2 phrase = (Phrase2) obj;
                    item = phrase;
                    commentKey = String.valueOf(phrase.id);
                    commentParentType = CommentParentType.PHRASE;
                } else if (obj instanceof LessonContent) {
                    LessonContent lessonContent = (LessonContent) obj;
                    item = lessonContent;
                    commentKey = lessonContent.mediaPath;
                    commentParentType = CommentParentType.AUDIOPUZZLE;
                } else if (obj instanceof Exercise4) {
                    Exercise4 exercise4 = (Exercise4) obj;
                    item = exercise4;
                    // index and explanation are joined as text and parsed as a whole. For example,
                    // index 12 with explanation "3" gives key "123". Text that is not a whole
                    // number, or a value beyond int range, yields null and the click does nothing.
                    Integer parsedId = StringsKt.toIntOrNull(exercise4.index + exercise4.explanation);
                    commentKey = parsedId != null ? String.valueOf(parsedId.intValue()) : null;
                    commentParentType = CommentParentType.PHRASE;
                } else {
                    item = null;
                    commentKey = null;
                    commentParentType = null;
                }
                // An item outside the four types, or a null key, ends the click without opening
                // anything.
                if (commentKey == null || item == null || commentParentType == null) {
                    return;
                }
                // The fragment is shown only when a global activity is present and has a fragment
                // manager; otherwise the click is dropped silently.
                FragmentActivity fragmentActivity = AppActions.activity;
                if (fragmentActivity != null) {
                    FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                    if (supportFragmentManager != null) {
                        Strings.showFragment(supportFragmentManager, new CommentsListFragment(commentKey, item, commentParentType), true);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
