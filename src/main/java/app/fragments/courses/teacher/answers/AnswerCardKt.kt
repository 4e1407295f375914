/*
 * Draws a bordered answer card: a header holding the title and subtitle, closed by a divider, then
 * up to three optional slots stacked as top, middle and bottom. A slot is composed only when its
 * lambda is non-null. Each slot's top gap depends on whether an earlier slot is shown, so the
 * first visible slot gets the larger first-slot gap and later ones get the smaller between-slot
 * gap. Every size is chosen by isWiderThanTablet, so wide and narrow screens differ in spacing and
 * header arrangement only.
 */
@file:JvmName("AnswerCardKt")

package app.fragments.courses.teacher.answers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import components.AppTexts
import theme.AppColors
import theme.FontType as AppFontWeight
import theme.horizontalPadding
import theme.isWiderThanTablet
import modifiers.borderedBackground

// Card with a header and up to three optional sections stacked below it.
@Composable
fun AnswerCard(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    topContent: (@Composable () -> Unit)? = null,
    middleContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
) {
    // This is the gap used when an earlier slot is present; for example, middle after top gets
    // 20dp on wide screens and 14dp on narrow ones.
    val contentSpacing = if (isWiderThanTablet()) 20.dp else 14.dp
    val contentHorizontalPadding = if (isWiderThanTablet()) 20.dp else 14.dp
    // This is the gap for whichever slot comes first under the header, and it matches the literal
    // top padding given to the top slot.
    val firstContentSpacing = if (isWiderThanTablet()) 24.dp else 16.dp
    // Only the bottom slot gets this padding, so a card without bottomContent ends flush with its
    // last visible slot.
    val bottomPadding = if (isWiderThanTablet()) 30.dp else 24.dp
    // The outer padding insets the card from the screen sides and from whatever sits above it,
    // keeping the bordered Column inside that space.
    Box(
        modifier = modifier.padding(
            start = horizontalPadding(),
            end = horizontalPadding(),
            top = if (isWiderThanTablet()) 30.dp else 20.dp,
        )
    ) {
        Column(
            modifier = Modifier.borderedBackground(8, AppColors.CardBackground, 1, AppColors.CardBorder)
        ) {
            // The header is always placed first and ends in a divider, so even a card with all
            // three slots null still shows the header and the line.
            Header(title, subtitle)
            if (topContent != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = contentHorizontalPadding,
                            top = if (isWiderThanTablet()) 24.dp else 16.dp,
                            end = contentHorizontalPadding,
                        )
                ) {
                    topContent()
                }
            }
            if (middleContent != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = contentHorizontalPadding,
                            top = if (topContent != null) contentSpacing else firstContentSpacing,
                            end = contentHorizontalPadding,
                        )
                ) {
                    middleContent()
                }
            }
            if (bottomContent != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            start = contentHorizontalPadding,
                            top = if (topContent != null || middleContent != null) contentSpacing else firstContentSpacing,
                            end = contentHorizontalPadding,
                            bottom = bottomPadding,
                        )
                ) {
                    bottomContent()
                }
            }
        }
    }
}

// Wide screens show title and subtitle side by side, narrow ones stack the subtitle above the title.
@Composable
private fun Header(title: String, subtitle: String) {
    if (isWiderThanTablet()) {
        // SpaceBetween pins the title to the left edge and the subtitle to the right, with the
        // vertical centering lining up their different font sizes.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppTexts.ScalableText(
                text = title,
                fontSize = 18.sp,
                color = AppColors.TitlePrimary,
                fontWeight = AppFontWeight.Medium,
            )
            AppTexts.ScalableText(
                text = subtitle,
                fontSize = 14.sp,
                color = AppColors.TitleSecondary,
                fontWeight = AppFontWeight.Regular,
            )
        }
    } else {
        // On narrow screens spacedBy leaves 2dp between the subtitle and the title below it.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            AppTexts.ScalableText(
                text = subtitle,
                fontSize = 14.sp,
                color = AppColors.TitleSecondary,
                fontWeight = AppFontWeight.Regular,
            )
            AppTexts.ScalableText(
                text = title,
                fontSize = 18.sp,
                color = AppColors.TitlePrimary,
                fontWeight = AppFontWeight.Medium,
            )
        }
    }
    // The divider is outside the if, so both layouts draw it, and it becomes the next child of the
    // card's Column, just below the header.
    HorizontalDivider()
}
