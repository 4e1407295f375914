/*
 * Converts an AnnotatedText into clipboard data and keeps its styling. Each span style is
 * serialised into its own Parcel, Base64-encoded, and attached as an android.text.Annotation over
 * that span's range. A style field is written only when it is set, as a one-byte tag from 1 to 12
 * followed by its value, and the tags always appear in ascending order, so a reader must expect
 * optional fields in that order. When there are no span styles, the clip carries the text
 * unchanged.
 */
package app.support;

import android.content.ClipData;
import android.os.Parcel;
import android.text.Annotation;
import android.text.SpannableString;
import android.util.Base64;

import kotlin.collections.EmptyList;

import graphics.ColorValue;
import graphics.ShadowSpec;

import richtext.AnnotatedText;
import richtext.StyleRange;
import richtext.TextStyleRun;

import encoding.ValueWriter;

import java.util.List;

import fonts.FontStyleSpec;
import fonts.FontSynthesisSpec;
import fonts.FontWeightSpec;

import textstyle.BaselineOffset;
import textstyle.DecorationSpec;
import textstyle.ForegroundSpec;
import textstyle.TransformSpec;

import units.TextUnits;

import ui.android.interop.ClipPayload;

public abstract class RichTextSpans {
    /**
     * This zero-length array is shared; ScopedCancellationException installs it for kind 0 so that
     * those exceptions carry no frames.
     */
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    public static final ClipPayload toClipData(AnnotatedText text) {
        List spans = text.spanStyles;
        List empty = EmptyList.INSTANCE;
        // A null span list is treated like an empty one, which skips the loop and produces a
        // plain-text clip.
        List safeSpans = spans == null ? empty : spans;
        CharSequence clipText = text.text;
        if (!safeSpans.isEmpty()) {
            SpannableString spannable = new SpannableString(clipText);
            // One writer is reused for every span, and only its target Parcel is swapped between
            // spans.
            ValueWriter writer = new ValueWriter(13, false);
            writer.target = Parcel.obtain();
            if (spans == null)
                spans = empty;
            int spanCount = spans.size();

            for (int index = 0; index < spanCount; ++index) {
                StyleRange entry = (StyleRange) spans.get(index);
                TextStyleRun style = (TextStyleRun) entry.item;
                int start = entry.start;
                int end = entry.end;
                Parcel parcel = (Parcel) writer.target;
                // The previous Parcel, including the one obtained before the loop, is recycled and
                // a fresh one is taken, so each span's encoded value holds only that span's
                // fields.
                parcel.recycle();
                writer.target = Parcel.obtain();
                ForegroundSpec colorSpec = style.color;
                // These three locals are filled from background, letterSpacing and fontSize in
                // that order. The tags below follow those fields, not the local names: tag 2
                // writes fontSize, tag 7 writes letterSpacing, and tag 10 writes background.
                long fontSizeBits = style.background;
                long lineHeightBits = style.letterSpacing;
                long letterSpacingBits = style.fontSize;
                long colorBits = colorSpec.colorValue();

                long unset = ColorValue.UNSPECIFIED;
                // Colors are skipped when they equal ColorValue.UNSPECIFIED. Otherwise tag 1
                // writes the value read again from style.color as a long.
                if (!ColorValue.areEqual(colorBits, unset)) {
                    byte writeColor = 1;
                    writer.writeByte(writeColor);

                    long colorValue = style.color.colorValue();
                    ((Parcel) writer.target).writeLong(colorValue);
                }

                long unsetSentinel = TextUnits.UNSPECIFIED;
                // TextUnits.UNSPECIFIED marks an unset unit value. Otherwise tag 2 writes
                // style.fontSize through writeUnit.
                boolean isDefault = TextUnits.areEqual(letterSpacingBits, unsetSentinel);
                if (!isDefault) {
                    byte writeSpacing = 2;
                    writer.writeByte(writeSpacing);
                    writer.writeUnit(letterSpacingBits);
                }

                FontWeightSpec fontWeight = style.fontWeight;
                // Tag 3 carries the weight as a Parcel int.
                if (fontWeight != null) {
                    byte writeWeight = 3;
                    writer.writeByte(writeWeight);
                    int weightValue = fontWeight.weight;
                    ((Parcel) writer.target).writeInt(weightValue);
                }

                FontStyleSpec fontStyle = style.fontStyle;
                if (fontStyle != null) {
                    int styleValue = fontStyle.style;
                    byte writeStyle = 4;
                    writer.writeByte(writeStyle);
                    // This test reduces to styleValue != 1. Style 1 writes 1, and every other
                    // value, 0 included, writes 0; for example, style 2 writes 0.
                    if (styleValue == 0 || styleValue != 1) {
                        byte regularStyle = 0;
                        writer.writeByte(regularStyle);
                    } else {
                        byte italicStyle = 1;
                        writer.writeByte(italicStyle);
                    }
                }

                FontSynthesisSpec fontSynthesis = style.fontSynthesis;
                if (fontSynthesis != null) {
                    int synthesisValue = fontSynthesis.synthesis;
                    byte writeSynthesis = 5;
                    writer.writeByte(writeSynthesis);
                    byte writeValue;
                    // The mapping is 0 to 0, 65535 to 1, 1 to 2, 2 to 3, and any other value to 0,
                    // so unknown inputs share the byte that 0 gets.
                    if (synthesisValue != 0) {
                        if (synthesisValue == 65535) {
                            writeValue = 1;
                        } else if (synthesisValue == 1) {
                            writeValue = 2;
                        } else if (synthesisValue == 2) {
                            writeValue = 3;
                        } else {
                            writeValue = 0;
                        }
                    } else {
                        writeValue = 0;
                    }
                    writer.writeByte(writeValue);
                }

                String family = style.fontFeatureSettings;
                // The local holds style.fontFeatureSettings, which tag 6 writes as a Parcel
                // string.
                if (family != null) {
                    byte writeFamily = 6;
                    writer.writeByte(writeFamily);
                    ((Parcel) writer.target).writeString(family);
                }

                // Tag 7 writes style.letterSpacing, tested against the same unit marker as tag 2.
                if (!TextUnits.areEqual(lineHeightBits, unsetSentinel)) {
                    byte writeLineHeightBits = 7;
                    writer.writeByte(writeLineHeightBits);
                    writer.writeUnit(lineHeightBits);
                }

                BaselineOffset alphaModifier = style.baselineShift;
                // Tag 8 writes the baselineShift multiplier as a single float.
                if (alphaModifier != null) {
                    float alphaValue = alphaModifier.multiplier;
                    byte writeAlpha = 8;
                    writer.writeByte(writeAlpha);
                    writer.writeFloat(alphaValue);
                }

                TransformSpec baselineShift = style.geometricTransform;
                // Tag 9 writes geometricTransform's scaleX and then its skewX.
                if (baselineShift != null) {
                    byte writeBaseline = 9;
                    writer.writeByte(writeBaseline);
                    float superscript = baselineShift.scaleX;
                    writer.writeFloat(superscript);
                    float offset = baselineShift.skewX;
                    writer.writeFloat(offset);
                }

                // Tag 10 writes style.background as a raw long unless it equals
                // ColorValue.UNSPECIFIED.
                if (!ColorValue.areEqual(fontSizeBits, unset)) {
                    byte writeFontSizeBits = 10;
                    writer.writeByte(writeFontSizeBits);
                    ((Parcel) writer.target).writeLong(fontSizeBits);
                }

                DecorationSpec lineHeight = style.textDecoration;
                // Tag 11 writes the textDecoration mask as an int.
                if (lineHeight != null) {
                    byte writeLineHeight = 11;
                    writer.writeByte(writeLineHeight);
                    int lineHeightValue = lineHeight.mask;
                    ((Parcel) writer.target).writeInt(lineHeightValue);
                }

                ShadowSpec shadow = style.shadow;
                // Tag 12 writes four values in fixed order: the shadow color as a long, offset x,
                // offset y, and then blurRadius.
                if (shadow != null) {
                    byte writeShadow = 12;
                    writer.writeByte(writeShadow);
                    long shadowColor = shadow.color;
                    ((Parcel) writer.target).writeLong(shadowColor);
                    long shadowOffset = shadow.offset;
                    // The offset packs x in the high 32 bits and y in the low 32 bits.
                    float offsetX = Float.intBitsToFloat((int) (shadowOffset >> 32));
                    writer.writeFloat(offsetX);
                    // For example, an offset whose high half holds the bits of 1.0f and whose low
                    // half holds the bits of 2.0f yields offsetX 1.0 and offsetY 2.0. The mask
                    // keeps only the low 32 bits.
                    float offsetY = Float.intBitsToFloat((int) (shadowOffset & 4294967295L));
                    writer.writeFloat(offsetY);
                    float radius = shadow.blurRadius;
                    writer.writeFloat(radius);
                }

                // marshall() returns the Parcel's raw bytes, and flag 0 is Base64.DEFAULT.
                String encoded = Base64.encodeToString(((Parcel) writer.target).marshall(), 0);
                Annotation annotation = new Annotation("androidx.compose.text.SpanStyle", encoded);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the annotation covers start to
                // end and does not grow when text is inserted at either edge.
                spannable.setSpan(annotation, start, end, 33);
            }

            // The annotated copy replaces the text only when at least one span style exists.
            clipText = spannable;
        }

        // The clip is labelled "plain text" whether or not it carries annotations.
        ClipData clipData = ClipData.newPlainText("plain text", clipText);
        return new ClipPayload(clipData);
    }
}
