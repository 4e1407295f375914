/*
 * One TouchCallback serves three kinds of view, chosen by callbackType: 0 means a FlashButton, 1
 * an InteractiveTextView, and any other value a ColoredImageButton. targetView is cast to match,
 * so a mismatched view throws ClassCastException. onPress gives the pressed look, onRelease
 * removes it, and onActivate performs the action. For text, onPress stores the touched word span
 * in currentSpan, onActivate opens a WordMiniPopup for it only while it is still set, and
 * onRelease clears it.
 */
package app.layouts

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import app.billing.AppConstants
import app.buttons.ColoredImageButton
import app.callbacks2.AppTypography
import app.callbacks2.TouchCallback
import app.callbacks2.setStrokeBackground
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.WordMiniPopup

class TouchActionHandler(
    private val targetView: View,
    private val callbackType: Int
) : TouchCallback() {
    override fun onActivate() {
        when (callbackType) {
            // The button is restored to its normal look before the click is delivered.
            0 -> (targetView as FlashButton).run {
                reset()
                performClick()
            }
            1 -> (targetView as InteractiveTextView).run {
                if (currentSpan != null) {
                    popupOpenedCallback()
                    // The text view itself is passed to the popup only when AppConstants.IS_TABLET
                    // is true; otherwise null is passed.
                    val popup = WordMiniPopup(
                        currentSpan!!,
                        if (AppConstants.IS_TABLET) this else null
                    ).apply {
                        playerResumeCallback = this@run.playerResumeCallback
                        closeCallback = { ViewUpdateAction(this@run, 2).invoke() }
                    }
                    PopupManager_getInstance().showPopup(popup)
                }
                // performClick runs whether or not a word was under the finger.
                performClick()
            }
            else -> (targetView as ColoredImageButton).run {
                showInactive()
                performAction()
            }
        }
    }

    override fun onPress(event: MotionEvent) {
        when (callbackType) {
            0 -> {
                val flashButton = targetView as FlashButton
                // The colours below are set after cancelAnimation, so the pressed look is what
                // remains.
                flashButton.cancelAnimation()
                flashButton.back.setStrokeBackground(
                    AppTypography.getTextScale(),
                    flashButton.lightBlueColor,
                    AppTypography.scaled(1),
                    flashButton.grayColor
                )
                flashButton.lbl.setTextColor(-1)
                flashButton.currentColor = flashButton.lightBlueColor
            }

            1 -> {
                val textView = targetView as InteractiveTextView
                val eventX = event.x
                val eventY = event.y.toInt()
                val line = textView.layout.getLineForVertical(eventY)
                val lineLeft = textView.layout.getLineLeft(line)
                val lineRight = textView.layout.getLineRight(line)
                // Touches beyond the text's horizontal extent on that line are ignored; otherwise
                // getOffsetForHorizontal would snap to the nearest word.
                if (eventX >= lineLeft && eventX <= lineRight) {
                    val offset = textView.layout.getOffsetForHorizontal(line, eventX)
                    // The spans are added to a copy of the text, which is then assigned back to
                    // the view.
                    val spannable = SpannableString(textView.text)
                    val touchInfos =
                        spannable.getSpans(offset, offset, SpanTouchInfo::class.java)
                    // Only a single span at the offset counts; none, or overlapping spans, leave
                    // the text unchanged.
                    if (touchInfos.size == 1) {
                        val touchInfo = touchInfos[0]
                        if (touchInfo.touchable) {
                            val start = spannable.getSpanStart(touchInfo)
                            val end = spannable.getSpanEnd(touchInfo)
                            // The tap highlight and the primary text colour cover exactly the
                            // span's start to end range.
                            spannable.setSpan(
                                HighlightSpan(textView, textView.tapHighlightColor, start, end),
                                start,
                                end,
                                Spannable.SPAN_PRIORITY
                            )
                            spannable.setSpan(
                                ForegroundColorSpan(textView.primaryColor),
                                start,
                                end,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            textView.text = spannable
                            textView.currentSpan = touchInfo
                        }
                    }
                }
            }

            else -> (targetView as ColoredImageButton).showActive()
        }
    }

    override fun onRelease() {
        when (callbackType) {
            0 -> (targetView as FlashButton).reset()
            1 -> (targetView as InteractiveTextView).run {
                val spannableString = SpannableString(text)
                // Both span kinds added in onPress are stripped before the text is set back.
                InteractiveTextView.removeNonCustomSpans(spannableString, HighlightSpan::class.java)
                InteractiveTextView.removeNonCustomSpans(spannableString, ForegroundColorSpan::class.java)
                setText(spannableString)
                // Clearing currentSpan means a later onActivate opens no popup for this touch.
                currentSpan = null
            }
            else -> (targetView as ColoredImageButton).showInactive()
        }
    }
}
