/*
 * Promotional banner built entirely in its constructor from a BF2025Info. It adds a spacer, two
 * cached images, a rounded badge holding a title, and a styled multi-line text with the promo
 * price, the base price and their difference. Tapping anywhere on the banner runs a ClickHandler
 * with the info. A DispatchLambda positions the children with constraints once all of them are
 * added.
 */
package app.layouts;

import android.graphics.Color;

import app.evsator.BF2025Info;

import app.callbacks2.AppTypography;
import app.callbacks2.FontSpan;
import app.callbacks2.FontWeight;
import app.callbacks2.ViewUtilsKt;

import app.ui.util.AbstractDecoder;

import text.StringFormatter;

import constraints.ConstraintHelper;

public final class PromoBannerView extends LineContainerLayout {
    public PromoBannerView(BF2025Info bF2025Info) {
        super(0, -2, null, 5);
        setBackgroundColor(Color.parseColor("#111111"));
        setOnClickListener(new ClickHandler(0, bF2025Info));
        SpacerView2 spacerView = new SpacerView2(Float.valueOf(0.5f));
        addView(spacerView);
        CachedImageView cachedImageView = new CachedImageView("webp_shared/bf2025/img1.webp");
        addView(cachedImageView);
        CachedImageView cachedImageView2 = new CachedImageView("webp_shared/bf2025/img2.webp");
        addView(cachedImageView2);
        LineContainerLayout lineContainerLayout = new LineContainerLayout(Integer.valueOf(AppTypography.scaled(210)), Integer.valueOf(AppTypography.scaled(24)), null, 4);
        ViewUtilsKt.setCornerRadiusAndColor(lineContainerLayout, AppTypography.scaled(12), Color.parseColor("#E34034"));
        addView(lineContainerLayout);
        StyledTextView styledTextView = new StyledTextView("Чёрная пятница", FontWeight.MEDIUM, null, 4);
        styledTextView.setTextColor(-1);
        styledTextView.setTextSize(16.0f);
        lineContainerLayout.addView(styledTextView);
        AbstractDecoder.constrainTopAndBottom(lineContainerLayout, styledTextView);
        StyledTextView styledTextView2 = ConstraintHelper.createStyledText(null, null, null, 7, 4);
        FontSpan fontSpan = new FontSpan(FontWeight.MEDIUM, 16);
        FontWeight fontWeight = FontWeight.REGULAR;
        // The text is built from five spans in order: two fixed lines, then the promo price at
        // size 24, then the base price at 14 on a new line. The saving follows on that same line,
        // computed as base minus promo price; for example, base 9990 and promo 4990 give 5000.
        styledTextView2.setSpannableText(AbstractDecoder.listOf(new PETextViewSpannableSubstring("Самая низкая цена в году!", fontSpan, -1, null, 56), new PETextViewSpannableSubstring("\nAcme Lessons на 5 лет", new FontSpan(FontWeight.MEDIUM, 16), -1, null, 56), new PETextViewSpannableSubstring(StringFormatter.wrapNumber(bF2025Info.actionProductPrice, "\nза ", " ₽"), new FontSpan(FontWeight.MEDIUM, 24), Integer.valueOf(Color.parseColor("#E34034")), null, 56), new PETextViewSpannableSubstring(StringFormatter.wrapNumber(bF2025Info.actionProductBasePrice, "\n", " ₽"), new FontSpan(fontWeight, 14), Integer.valueOf(Color.parseColor("#7D7D7D")), null, 40), new PETextViewSpannableSubstring(StringFormatter.wrapNumber(bF2025Info.actionProductBasePrice - bF2025Info.actionProductPrice, "   выгода ", " ₽"), new FontSpan(fontWeight, 14), -1, null, 56)));
        addView(styledTextView2);
        // Constraints are applied last, after every child has been added, because the lambda
        // refers to all five views.
        AbstractDecoder.applyConstraints(this, new DispatchLambda(cachedImageView, lineContainerLayout, cachedImageView2, spacerView, styledTextView2));
    }
}
