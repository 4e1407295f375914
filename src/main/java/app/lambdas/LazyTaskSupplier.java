/*
 * Stores a count and two untyped objects, and on invoke passes them to one of two static helpers
 * picked by selector. The two typed constructors fill the general one in a fixed slot order, so
 * the casts in invoke match what they were given.
 */
package app.lambdas;

import app.fragments.dialogs.DialogPhraseLayout;
import app.fragments.dialogs.DialogWorkFragment;
import app.fragments.phrasesMaster.PhrasesMasterKeyboardWorkFragment;
import app.fragments.plan.booking.components.ThirdLessonContentLayout;
import app.layouts.LineContainerLayout;

import com.google.android.flexbox.FlexboxLayout;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptorsKt;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.StructureKind;

/** Invokes zero-arg helpers passed around as {@link Function0}. */
public final class LazyTaskSupplier implements Function0 {
    public final int selector;
    public final int count;
    public final Object first;
    public final Object second;

    public LazyTaskSupplier(final int count, final Object first, final Object second, final int selector) {
        this.selector = selector;
        this.count = count;
        this.first = first;
        this.second = second;
    }

    public LazyTaskSupplier(final DialogWorkFragment fragment, final int firstIndex, final DialogPhraseLayout wordView) {
        // Example: (fragment, 2, wordView) stores count 2, first fragment, second wordView and
        // selector 0, so invoke calls playNextPhraseSound(fragment, 2, wordView).
        this(firstIndex, fragment, wordView, 0);
    }

    public LazyTaskSupplier(final FlexboxLayout flexLayout, final ThirdLessonContentLayout contentLayout,
            final int filledHoursCount) {
        this(filledHoursCount, flexLayout, contentLayout, 3);
    }

    @Override
    public Object invoke() {
        // Any selector but 0, such as the 3 set above, takes the hour-item branch; objects of
        // other types make the casts throw ClassCastException.
        return switch (selector) {
            case 0 -> DialogWorkFragment.playNextPhraseSound((DialogWorkFragment)first, count, (DialogPhraseLayout)second);
            default -> ThirdLessonContentLayout.refreshHourItems((FlexboxLayout)first, (ThirdLessonContentLayout)second, count);
        };
    }
}
