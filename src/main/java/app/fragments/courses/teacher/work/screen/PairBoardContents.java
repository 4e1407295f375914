/*
 * Static callbacks that adapt each pair-item type to the two shared composables
 * PairContentKt.PairRowStart and PairRowEnd. Question-side methods pass the value the answer must
 * match (correct text, correct image URL or sound URL) together with a question text, an image or
 * a sound. Answer-side methods work out whether the row is framed as a mistake and whether its
 * answer is shown, then pass the text or image to display. Each render and callback method returns
 * Unit.INSTANCE so it fits a Kotlin function type returning Any, and the render methods pass 0 as
 * the changed mask whatever they received.
 */
package app.fragments.courses.teacher.work.screen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import app.billing.CacheManager;
import app.billing.ImageCacheType;
import app.board.ImageInfo;
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;
import app.layouts.popups.ImageZoomPopup;
import app.layouts.popups.PopupManager;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import state.PairStyle;

/**
 * What the pair board's row contents (PairContentRenderer, PairSoundContentRenderer,
 * PairContentItem, ToggleCallback, PairContentMapper) draw and do. A "…Row" is a row's question
 * side (PairContentKt.PairRowStart): it sets the answer area's target (textState) and index
 * (imageState) while current. The others are a row's answer side (PairContentKt.PairRowEnd): it
 * shows the right answer once the row is active (answered, or all answers shown) or the exercise
 * is over (finished); a row in mistakes is framed wrong. The target and index states that an answer
 * side is handed are not read by it.
 */
public final class PairBoardContents {
    /**
     * Holds only static methods and is never instantiated.
     */
    private PairBoardContents() {
    }

    /**
     * For answer images that come as a bare URL: the cache key is the URL's hash and the cache
     * type is fixed at TEACHER_TEST_IMAGE, whereas question rows use the id and cache type stored
     * on the item.
     */
    private static ImageInfo image(String url) {
        return new ImageInfo(url, CacheManager.INSTANCE.hashUrl(url), ImageCacheType.TEACHER_TEST_IMAGE);
    }

    /**
     * The answer is visible once the row is active or the whole exercise has finished; finished
     * must hold a non-null Boolean, since the unboxing cast throws otherwise. For example,
     * isActive false and finished true gives true.
     */
    private static boolean shown(boolean isActive, MutableState finished) {
        return isActive || (Boolean) finished.getValue();
    }

    public static Object renderKidsImageWithSoundRow(TeacherLessonWorkViewModel.PairItem.KidsImageWithSound item, int index, MutableState textState, MutableIntState imageState, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        // An empty sound URL becomes null, so PairRowStart gets no sound rather than a blank one;
        // the match target is the correct image URL.
        PairContentKt.PairRowStart(index, item.getCorrectImgUrl(), textState, imageState, isCurrent, onSelect, null, new ImageInfo(item.getImageUrl(), item.getImgId(), item.getImgCacheType()), item.getSoundUrl().isEmpty() ? null : item.getSoundUrl(), composer, 0);
        return Unit.INSTANCE;
    }

    public static Object renderImageAndTextRow(TeacherLessonWorkViewModel.PairItem.ImageAndText item, int index, MutableState textState, MutableIntState imageState, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        // The image question is matched against the correct text, with no question text and no
        // sound.
        PairContentKt.PairRowStart(index, item.getCorrectText(), textState, imageState, isCurrent, onSelect, null, new ImageInfo(item.getImgUrl(), item.getImgId(), item.getImgCacheType()), null, composer, 0);
        return Unit.INSTANCE;
    }

    public static Object renderTextAndTextRow(TeacherLessonWorkViewModel.PairItem.TextAndText item, int index, MutableState textState, MutableIntState imageState, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        // A text-only question: the question text is passed, and both image and sound are null.
        PairContentKt.PairRowStart(index, item.getCorrectText(), textState, imageState, isCurrent, onSelect, item.getQuestion(), null, null, composer, 0);
        return Unit.INSTANCE;
    }

    public static Object renderImageAndSound(TeacherLessonWorkViewModel.PairItem.ImageAndSound item, int index, MutableState textState, MutableIntState imageState, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        // Here the target is the sound URL, so the answer area is keyed by sound rather than by
        // text.
        PairContentKt.PairRowStart(index, item.getSoundUrl(), textState, imageState, isCurrent, onSelect, null, new ImageInfo(item.getImgUrl(), item.getImgId(), item.getImgCacheType()), null, composer, 0);
        return Unit.INSTANCE;
    }

    public static Object renderSoundAndText(TeacherLessonWorkViewModel.PairItem.SoundAndText item, PairStyle style, int index, boolean tablet, Set mistakes, MutableState finished, MutableState targetState, MutableState indexState, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        // index is boxed to Integer for the lookup, so mistakes must hold Integer row indexes to
        // match; the row's text is what is shown.
        PairContentKt.PairRowEnd(style, tablet, mistakes.contains(index), isCurrent, shown(isActive, finished), item.getText(), null, null, composer, 0);
        return Unit.INSTANCE;
    }

    public static Object renderImageAndTextPair(boolean tablet, Set mistakes, int index, PairStyle style, TeacherLessonWorkViewModel.PairItem.ImageAndText item, MutableState finished, MutableState targetState, MutableState indexState, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        PairContentKt.PairRowEnd(style, tablet, mistakes.contains(index), isCurrent, shown(isActive, finished), item.getCorrectText(), null, null, composer, 0);
        return Unit.INSTANCE;
    }

    public static Object renderTextAndTextPair(boolean tablet, Set mistakes, int index, PairStyle style, TeacherLessonWorkViewModel.PairItem.TextAndText item, MutableState finished, MutableState targetState, MutableState indexState, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        PairContentKt.PairRowEnd(style, tablet, mistakes.contains(index), isCurrent, shown(isActive, finished), item.getCorrectText(), null, null, composer, 0);
        return Unit.INSTANCE;
    }

    public static Object renderSoundAndImage(boolean tablet, PairStyle style, TeacherLessonWorkViewModel.PairItem.SoundAndImage item, int index, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        // Unlike the text answers, this side never reads mistakes or finished: it is never framed
        // wrong, and it shows its image only while active.
        PairContentKt.PairRowEnd(style, tablet, false, isCurrent, isActive, null, image(item.getCorrectImgUrl()), null, composer, 0);
        return Unit.INSTANCE;
    }

    public static Object renderKidsImageWithSound(TeacherLessonWorkViewModel.PairItem.KidsImageWithSound item, boolean tablet, PairStyle style, int index, boolean isCurrent, Function0 onSelect, boolean isActive, Function0 onAdvance, Composer composer, int changed) {
        // Shown only when the row is active and the item's showEndContent is set; an empty correct
        // sound URL is passed as null.
        PairContentKt.PairRowEnd(style, tablet, false, isCurrent, isActive && item.getShowEndContent(), null, image(item.getCorrectImgUrl()), item.getCorrectSoundUrl().isEmpty() ? null : item.getCorrectSoundUrl(), composer, 0);
        return Unit.INSTANCE;
    }

    /** A sound's playing state: runs the callback when it starts playing. */
    public static Object toggleOn(Function0 onToggle, boolean playing) {
        if (playing) onToggle.invoke();
        return Unit.INSTANCE;
    }

    /** A sound's playing state: runs the callback when it stops playing. */
    public static Object toggleOff(Function0 onToggle, boolean playing) {
        if (!playing) onToggle.invoke();
        return Unit.INSTANCE;
    }

    /** A tapped image: shown zoomed. */
    public static Object mapImageInfo(ImageInfo info) {
        // A new ImageZoomPopup is built for each tap and handed to the shared PopupManager.
        PopupManager.sharedInstance().showPopup(new ImageZoomPopup(info), true);
        return Unit.INSTANCE;
    }
}
