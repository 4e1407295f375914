/*
 * Six-argument function that renders one pair cell which tracks selection. It forwards the
 * captured item, style, index, selected flag, selected-id set and three MutableState handles, plus
 * the call-time flags, callbacks and Composer, to a PairBoardContents renderer. Which renderer
 * runs depends on variant.
 */
package app.fragments.courses.teacher.work.screen;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;

import app.functions.SenaryFunction;

import state.PairStyle;

import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class PairSoundContentRenderer implements SenaryFunction {
    public final MutableState firstState;
    public final int index;
    public final TeacherLessonWorkViewModel.PairItem item;
    public final boolean selected;
    public final Set selectedIds;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final int variant;
    public final PairStyle style;

    /**
     * Always sets variant 0, and its parameter type already guarantees the SoundAndText that
     * renderSoundAndText needs.
     */
    public PairSoundContentRenderer(TeacherLessonWorkViewModel.PairItem.SoundAndText soundAndText, PairStyle pairStyle, int index, boolean selected, Set selectedIds, MutableState firstState, MutableState secondState, MutableState thirdState) {
        this.variant = 0;
        this.item = soundAndText;
        this.style = pairStyle;
        this.index = index;
        this.selected = selected;
        this.selectedIds = selectedIds;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    /**
     * Takes a general PairItem and the caller's variant. Variant 1 needs an ImageAndText and any
     * other value a TextAndText, except that 0 routes to the SoundAndText cast.
     */
    public PairSoundContentRenderer(boolean selected, Set selectedIds, int index, PairStyle pairStyle, TeacherLessonWorkViewModel.PairItem pairItem, MutableState firstState, MutableState secondState, MutableState thirdState, int variant) {
        this.variant = variant;
        this.selected = selected;
        this.selectedIds = selectedIds;
        this.index = index;
        this.style = pairStyle;
        this.item = pairItem;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    @Override
    public final Object invoke(Boolean isCurrent, Object onSelect, Boolean isActive, Object onAdvance, Composer composer, Integer changed) {
        // renderSoundAndText takes the item first and selected fourth. The other two renderers
        // take selected, selectedIds, index and style before the item. The three states always
        // keep the order first, second, third.
        switch (this.variant) {
            case 0:
                return PairBoardContents.renderSoundAndText((TeacherLessonWorkViewModel.PairItem.SoundAndText) this.item, this.style, this.index, this.selected, this.selectedIds, this.firstState, this.secondState, this.thirdState, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
            case 1:
                return PairBoardContents.renderImageAndTextPair(this.selected, this.selectedIds, this.index, this.style, (TeacherLessonWorkViewModel.PairItem.ImageAndText) this.item, this.firstState, this.secondState, this.thirdState, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
            // Any variant other than 0 or 1 reaches here, with the item cast to TextAndText.
            default:
                return PairBoardContents.renderTextAndTextPair(this.selected, this.selectedIds, this.index, this.style, (TeacherLessonWorkViewModel.PairItem.TextAndText) this.item, this.firstState, this.secondState, this.thirdState, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
        }
    }
}
