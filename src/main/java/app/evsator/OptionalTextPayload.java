/*
 * Serializable payload with one optional text; the bitmask constructor builds it from decoded
 * fields, and writeSelf writes it back as element 0 using StringSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class OptionalTextPayload {
    public static final OptionalTextPayloadCompanion Companion = new OptionalTextPayloadCompanion();
    public final String text;

    /**
     * The lowest bit of seenFields says whether text was decoded; when that bit is clear the text
     * argument is ignored, so seenFields 0 with text "x" still stores null.
     */
    public OptionalTextPayload(int seenFields, String text) {
        if ((seenFields & 1) == 0) {
            this.text = null;
        } else {
            this.text = text;
        }
    }

    public static final void writeSelf(OptionalTextPayload self, CompositeEncoder output, SerialDescriptor descriptor) {
        // Null text is left out unless output.shouldEncodeElementDefault(descriptor, 0) is true, in which case it is written
        // anyway.
        if (output.shouldEncodeElementDefault(descriptor, 0) || self.text != null) {
            output.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, self.text);
        }
    }

    public final String getText() {
        return this.text;
    }
}
