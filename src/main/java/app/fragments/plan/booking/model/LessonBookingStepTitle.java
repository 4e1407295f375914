/*
 * Holds the styled headings for the three lesson-booking steps. Each step class builds its list of
 * text spans once, when the instance is created, and picks font sizes from AppConstants.IS_TABLET
 * at that moment. getSpannable then hands back that same list.
 */
package app.fragments.plan.booking.model;

import android.graphics.Color;

import app.layouts.PETextViewSpannableSubstring;

import app.billing.AppConstants;

import app.callbacks2.FontSpan;
import app.callbacks2.FontWeight;

import kotlin.collections.CollectionsKt;

import java.util.List;

public interface LessonBookingStepTitle {

    /** Returns the rich-text spans shown as the step's heading in the UI. */
    List<PETextViewSpannableSubstring> getSpannable();

    /**
     * First step: a heading followed by a description of the lesson format.
     */
    final class First implements LessonBookingStepTitle {

        /**
         * The heading is medium weight, size 34 on tablets and 22 otherwise. Its trailing double
         * newline puts the regular body text, size 16 or 14, after a blank line.
         */
        private final List<PETextViewSpannableSubstring> spannable = CollectionsKt.listOf(new PETextViewSpannableSubstring[]{
                // Medium-weight heading about the free lesson
                new PETextViewSpannableSubstring(
                        "Вы записываете ученика на бесплатный урок \n\n",
                        new FontSpan(
                                FontWeight.MEDIUM,
                                AppConstants.IS_TABLET ? 34 : 22),
                        null, null, 0x38),
                // Regular body describing the procedure (Zoom, ~50 min)
                new PETextViewSpannableSubstring(
                        "Урок проходит онлайн на платформе Zoom с преподавателем, длительность примерно 50 минут",
                        new FontSpan(
                                FontWeight.REGULAR,
                                AppConstants.IS_TABLET ? 16 : 14),
                        null, null, 0x38)});

        @Override
        public List<PETextViewSpannableSubstring> getSpannable() {
            // Returns the list built at construction, not a new one per call.
            return spannable;
        }
    }

    final class Second implements LessonBookingStepTitle {

        /**
         * A single medium-weight span, sized 34 on tablets and 22 otherwise, like the first step's
         * heading.
         */
        private final List<PETextViewSpannableSubstring> spannable = CollectionsKt.listOf(
                new PETextViewSpannableSubstring(
                        "Укажите контактные данные для связи",
                        new FontSpan(
                                FontWeight.MEDIUM,
                                AppConstants.IS_TABLET ? 34 : 22),
                        null, null, 0x38));

        @Override
        public List<PETextViewSpannableSubstring> getSpannable() {
            return spannable;
        }
    }

    final class Third implements LessonBookingStepTitle {

        /**
         * On tablets the heading gets a trailing newline, so the grey subtitle starts on its own
         * line; elsewhere the subtitle follows the heading's trailing space. Both spans use size
         * 28 on tablets and 22 otherwise, unlike the other steps' 34.
         */
        private final List<PETextViewSpannableSubstring> spannable = CollectionsKt.listOf(new PETextViewSpannableSubstring[]{
                // Medium-weight heading: "Выберите подходящее время урока"
                new PETextViewSpannableSubstring(
                        "Выберите подходящее время урока "
                                .concat(AppConstants.IS_TABLET ? "\n" : ""),
                        new FontSpan(
                                FontWeight.MEDIUM,
                                AppConstants.IS_TABLET ? 28 : 22),
                        null, null, 0x38),
                // Gray subtitle: "(по вашему часовому поясу)"
                new PETextViewSpannableSubstring(
                        "(по вашему часовому поясу)",
                        new FontSpan(
                                FontWeight.REGULAR,
                                AppConstants.IS_TABLET ? 28 : 22),
                        Integer.valueOf(Color.parseColor("#878787")), null, 0x38)});

        @Override
        public List<PETextViewSpannableSubstring> getSpannable() {
            return spannable;
        }
    }
}
