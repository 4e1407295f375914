/*
 * Six-argument function that draws one row of a pair board. It passes the captured item, index,
 * text state and image state, plus the call-time flags, callbacks and Composer, to the
 * PairBoardContents renderer chosen by variant. Unlike its sibling renderers, the variant comes
 * straight from the caller, so nothing at construction checks that the item matches the variant.
 */
package app.fragments.courses.teacher.work.screen;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;

import app.functions.SenaryFunction;

import kotlin.jvm.functions.Function0;

public final class PairContentRenderer implements SenaryFunction {
    public final MutableIntState imageState;
    public final int index;
    public final TeacherLessonWorkViewModel.PairItem item;
    public final MutableState textState;
    /**
     * The mapping is 0 for a KidsImageWithSound row, 1 for ImageAndText, 2 for TextAndText, and
     * any other value for ImageAndSound. The item must be of the matching subtype, or invoke
     * throws ClassCastException.
     */
    public final int variant;

    public PairContentRenderer(TeacherLessonWorkViewModel.PairItem pairItem, int index, MutableState textState, MutableIntState imageState, int variant) {
        this.variant = variant;
        this.item = pairItem;
        this.index = index;
        this.textState = textState;
        this.imageState = imageState;
    }

    @Override
    public final Object invoke(Boolean isCurrent, Object onSelect, Boolean isActive, Object onAdvance, Composer composer, Integer changed) {
        // Example: a TextAndText item built with variant 2 reaches renderTextAndTextRow. The same
        // item built with variant 1 fails its cast to ImageAndText only here, at render time.
        switch (this.variant) {
            case 0:
                return PairBoardContents.renderKidsImageWithSoundRow((TeacherLessonWorkViewModel.PairItem.KidsImageWithSound) this.item, this.index, this.textState, this.imageState, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
            case 1:
                return PairBoardContents.renderImageAndTextRow((TeacherLessonWorkViewModel.PairItem.ImageAndText) this.item, this.index, this.textState, this.imageState, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
            case 2:
                return PairBoardContents.renderTextAndTextRow((TeacherLessonWorkViewModel.PairItem.TextAndText) this.item, this.index, this.textState, this.imageState, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
            // Every value besides 0, 1 and 2 lands here, so variant 5 also casts the item to
            // ImageAndSound.
            default:
                return PairBoardContents.renderImageAndSound((TeacherLessonWorkViewModel.PairItem.ImageAndSound) this.item, this.index, this.textState, this.imageState, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
        }
    }
}
