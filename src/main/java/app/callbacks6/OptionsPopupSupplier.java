/*
 * Wraps fourteen OptionsPopup actions as a Kotlin no-argument function. The kind set at
 * construction picks one action, the popup is passed in, and the action's return value is handed
 * back. Kinds 0 to 12 each name one action, and anything else runs openCommentsFromCard.
 */
package app.callbacks6;

import app.layouts.popups.OptionsPopup;

import kotlin.jvm.functions.Function0;

public final class OptionsPopupSupplier implements Function0 {
    public final int kind;
    public final OptionsPopup popup;

    public OptionsPopupSupplier(OptionsPopup optionsPopup, int i) {
        this.kind = i;
        this.popup = optionsPopup;
    }

    @Override
    public final Object invoke() {
        // By name, kinds 2 to 4 open phrase lists, kinds 5 to 8 word lists, and kinds 1 and 9 to
        // 12 plus the default comments. Kind 13, 20 or -1 all reach openCommentsFromCard.
        switch (this.kind) {
            case 0:
                return OptionsPopup.invokeTeacherLessonRepeat(this.popup);
            case 1:
                return OptionsPopup.openCommentsForKnowledge(this.popup);
            case 2:
                return OptionsPopup.openPhrasesList(this.popup);
            case 3:
                return OptionsPopup.openPhrasesListFragment(this.popup);
            case 4:
                return OptionsPopup.openPhrasesWithResult(this.popup);
            case 5:
                return OptionsPopup.openWordsListFromEntry(this.popup);
            case 6:
                return OptionsPopup.openWordsListFromItem(this.popup);
            case 7:
                return OptionsPopup.openWordsListFromRecord(this.popup);
            case 8:
                return OptionsPopup.openWordsListFromCard(this.popup);
            case 9:
                return OptionsPopup.openCommentsFromEntry(this.popup);
            case 10:
                return OptionsPopup.openCommentsFromItem(this.popup);
            case 11:
                return OptionsPopup.openCommentsFromRecord(this.popup);
            case 12:
                return OptionsPopup.openCommentsFromPost(this.popup);
            // The default also absorbs out-of-range kinds, so a bad kind raises no error and runs
            // this action.
            default:
                return OptionsPopup.openCommentsFromCard(this.popup);
        }
    }
}
