/*
 * Six-argument function that renders one pair item. It forwards the captured item, selection flag,
 * style and index, together with the call-time flags, callbacks and Composer, to a
 * PairBoardContents renderer. The constructor that was used fixes which renderer runs.
 */
package app.fragments.courses.teacher.work.screen;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;

import app.functions.SenaryFunction;

import state.PairStyle;

import kotlin.jvm.functions.Function0;

public final class PairContentItem implements SenaryFunction {
    public final int index;
    public final TeacherLessonWorkViewModel.PairItem item;
    /**
     * This is 0 for the SoundAndImage constructor and 1 for the KidsImageWithSound constructor.
     * invoke casts item on that basis, so this pairing is what keeps the casts valid.
     */
    public final int variant;
    public final boolean selected;
    public final PairStyle style;

    public PairContentItem(TeacherLessonWorkViewModel.PairItem.KidsImageWithSound kidsImageWithSound, boolean selected, PairStyle style, int index) {
        this.variant = 1;
        this.item = kidsImageWithSound;
        this.selected = selected;
        this.style = style;
        this.index = index;
    }

    public PairContentItem(boolean selected, PairStyle style, TeacherLessonWorkViewModel.PairItem.SoundAndImage soundAndImage, int index) {
        this.variant = 0;
        this.selected = selected;
        this.style = style;
        this.item = soundAndImage;
        this.index = index;
    }

    @Override
    public final Object invoke(Boolean isCurrent, Object onSelect, Boolean isActive, Object onAdvance, Composer composer, Integer changed) {
        // isCurrent, isActive and changed are unboxed, so a null for any of them throws
        // NullPointerException. Example: variant 1 routes to renderKidsImageWithSound, with item
        // cast to KidsImageWithSound.
        switch (this.variant) {
            case 0:
                return PairBoardContents.renderSoundAndImage(this.selected, this.style, (TeacherLessonWorkViewModel.PairItem.SoundAndImage) this.item, this.index, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
            // Only variant 1 reaches here, because the constructors set nothing other than 0 or 1.
            default:
                return PairBoardContents.renderKidsImageWithSound((TeacherLessonWorkViewModel.PairItem.KidsImageWithSound) this.item, this.selected, this.style, this.index, isCurrent.booleanValue(), (Function0) onSelect, isActive.booleanValue(), (Function0) onAdvance, composer, changed.intValue());
        }
    }
}
