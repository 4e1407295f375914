package app.lambdas;

import app.fragments.phrasesMaster.PhrasesMasterKeyboardWorkFragment;
import app.layouts.LineContainerLayout;

import kotlinx.serialization.descriptors.SerialDescriptorsKt;

import model.PhraseData;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.StructureKind;

/**
 * Branches of LazyTaskSupplier that no app code creates: kind 1 copies kotlinx.serialization's enum descriptor
 * (its element descriptors, over a PhraseData that stands nowhere); kind 2 calls
 * PhrasesMasterKeyboardWorkFragment.requestAccuracyRatings(count, fragment, layout), which stands nowhere, and its
 * job can't be read (no request of the first commit names accuracy ratings); kept aside, not built: see README.
 */
final class LazyTaskSupplierLeftOut {
    public final int selector;
    public final int count;
    public final Object first;
    public final Object second;

    LazyTaskSupplierLeftOut(final int count, final Object first, final Object second, final int selector) {
        this.selector = selector;
        this.count = count;
        this.first = first;
        this.second = second;
    }

    public Object invoke() {
        return switch (selector) {
            // Expects a String and a PhraseData; count must not exceed phrase.words.length or
            // indexing throws. Keys join with a dot: base "a" and word "b" give "a.b". A count of
            // 0 yields an empty array.
            case 1 -> {
                final String baseKey = (String)first;
                final PhraseData phrase = (PhraseData)second;
                final int size = count;
                final SerialDescriptor[] out = new SerialDescriptor[size];
                for (int i = 0; i < size; i++) {
                    out[i] = SerialDescriptorsKt.buildSerialDescriptor(baseKey + "." + phrase.words[i], StructureKind.OBJECT.INSTANCE, new SerialDescriptor[0], builder -> kotlin.Unit.INSTANCE);
                }
                yield out;
            }
            case 2 -> PhrasesMasterKeyboardWorkFragment.requestAccuracyRatings(
                    count, (PhrasesMasterKeyboardWorkFragment)first, (LineContainerLayout)second);
            default -> null;
        };
    }
}
