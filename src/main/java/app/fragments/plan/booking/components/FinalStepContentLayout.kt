/*
 * Builds the last step of the booking flow as one vertical column: a title, the mentor's
 * conversation link with a copy icon, a tutorial button, a button back to the plan, one checkbox
 * row per mentor for notifications, and a contact block at the bottom. The constructor runs
 * showContent, which reads the link from the plan and calls the companion's builders, then places
 * every block with a single ConstraintSet. Each builder returns a new view with its inner layout
 * already applied. Click handlers look up AppActions.activity at click time and skip copying,
 * toasts and navigation when there is none. Notification toggles send the single mentor to a
 * config update whose result is dropped.
 */
package app.fragments.plan.booking.components

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintSet

import app.fragments.plan.guide.ZoomTutorialFragment
import app.layouts.CachedImageView
import app.layouts.CheckBoxView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring

import com.puzzleenglish.main.R

import constraints.ConstraintHelper

import app.billing.AppActions
import app.billing.AppConstants


import app.evsator.MentorContact
import app.evsator.PlanData

import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.scaled
import app.callbacks2.AppTypography.itemSpacing as scalingSpacingSmall
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import app.callbacks2.textScale

import localization.Strings

import app.ui.util.AbstractDecoder

/**
 * Height -2 is WRAP_CONTENT, so the view grows to fit its stacked children. showContent runs only
 * from init, so the content is fixed by the plan given here, and a different plan needs a new
 * instance.
 */
class FinalStepContentLayout(plan: PlanData?) : LineContainerLayout(height = -2) {
    init {
        setBackgroundColor(Color.TRANSPARENT)
        showContent(plan)
    }

    /**
     * The companion holds no fields, so builders and handlers share no state; every builder makes
     * fresh views on each call.
     */
    companion object {
        // Constraint sides: 3 top, 4 bottom, 6 start, 7 end; id 0 is the parent.
        private fun createZoomLayout(text: String): LineContainerLayout {
            // The row has a fixed 48-scaled height and a 1-scaled border. The label may only use
            // the space between the inset and the icon and ends with an ellipsis, so a long link
            // stays on one line.
            val v = LineContainerLayout(height = scaled(48))
            v.setStrokeBackground(
                textScale,
                Color.WHITE,
                scaled(1),
                Color.parseColor("#DEDEDE")
            )
            val labelView = ConstraintHelper.createStyledText(text, null, null, 6, 14.0f)
            labelView.setTextColor(Color.parseColor("#878787"))
            labelView.setMaxLines(1)
            labelView.setEllipsize(TextUtils.TruncateAt.END)
            v.addView(labelView)
            val iconView =
                CachedImageView(R.drawable.ic_copy, true)
            iconView.setColorFilter(Color.parseColor("#3E59B9"))
            // The copy uses the text captured when the row was built, which is the same text the
            // label shows.
            iconView.setOnClickListener { view -> handleZoomLinkCopy(view, text) }
            v.addView(iconView)
            // clone comes after both addView calls because it copies the children present at that
            // moment; a child added later would get no constraints from this set.
            val s = ConstraintSet()
            s.clone(v)
            s.connect(labelView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(14))
            // With MATCH_CONSTRAINT width, the label fills the span from 14 scaled past the start
            // to 20 scaled before the icon. The icon has only an end constraint, so it keeps its
            // own width.
            s.connect(labelView.id, ConstraintSet.END, iconView.id, ConstraintSet.START, scaled(20))
            s.centerVertically(labelView.id, ConstraintSet.PARENT_ID)
            s.constrainWidth(labelView.id, ConstraintSet.MATCH_CONSTRAINT)
            s.connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled(14))
            s.centerVertically(iconView.id, ConstraintSet.PARENT_ID)
            s.applyTo(v)
            return v
        }

        private fun createNotificationBlock(
            container: LineContainerLayout,
            labelText: String,
            checked: Boolean,
            cb: Function1<Boolean, Unit>
        ): LineContainerLayout {
            // The wrapper is attached to container here, so the caller receives a view that is
            // already in the tree and must not add it again.
            val wrapper = LineContainerLayout(height = -2)
            wrapper.setStrokeBackground(
                textScale,
                Color.WHITE,
                scaled(1),
                Color.parseColor("#DEDEDE")
            )
            container.addView(wrapper)
            val checkboxView = CheckBoxView(Color.parseColor("#3E59B9"))
            checkboxView.setChecked(checked)
            // setChecked runs before cb is assigned, so setting the initial state cannot reach cb
            // through this field.
            checkboxView.checkBoxCallback = cb
            wrapper.addView(checkboxView)
            val labelView = ConstraintHelper.createStyledText(labelText, null, null, 6, 14.0f)
            labelView.setTextColor(Color.parseColor("#111111"))
            wrapper.addView(labelView)
            val s = ConstraintSet()
            s.clone(wrapper)
            // The checkbox sits at the parent start with no margin and the label directly after
            // it, both centred vertically in the wrapper.
            s.connect(checkboxView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            s.centerVertically(checkboxView.id, ConstraintSet.PARENT_ID)
            s.connect(labelView.id, ConstraintSet.START, checkboxView.id, ConstraintSet.END)
            s.centerVertically(labelView.id, ConstraintSet.PARENT_ID)
            s.applyTo(wrapper)
            return wrapper
        }

        private fun createNotificationsLayout(mentors: List<MentorContact>?): LineContainerLayout {
            // The spacer is added first. Then each mentor gets a block in list order, and
            // createNotificationBlock attaches every block to v itself.
            val v = LineContainerLayout(0, -2, null, 5)
            val spacing = SpacerView2(0.4f)
            v.addView(spacing)
            val views: ArrayList<LineContainerLayout>?
            if (mentors != null) {
                views = ArrayList(mentors.size)
                val iter =
                    mentors.iterator()
                while (iter.hasNext()) {
                    val mentor = iter.next()
                    val view = createNotificationBlock(
                        v,
                        mentor.displayName,
                        mentor.enabled,
                        { isOn -> handleNotificationToggled(mentor, isOn) }
                    )
                    views.add(view)
                }
            } else {
                views = null
            }
            if (views != null) {
                val viewIterator = views.iterator()
                while (viewIterator.hasNext()) {
                    val m = viewIterator.next()
                    // Each block goes through constrainMargins with v, and only after that is the
                    // full list passed to addChainWithSpacerDefaults, with 10 scaled given twice.
                    AbstractDecoder.constrainMargins(v, m, 0, -2)
                }
            }
            if (views != null) {
                AbstractDecoder.addChainWithSpacerDefaults(
                    views,
                    v,
                    scaled(10),
                    scaled(10),
                    2
                )
            }
            return v
        }

        private fun createZoomGuideButton(): LineContainerLayout {
            val v = LineContainerLayout(height = scaled(48))
            // The whole rounded row is the click target, not just its icon or label.
            v.setCornerRadiusAndColor(textScale, Color.parseColor("#3CBB5F"))
            v.setOnClickListener { view -> handleZoomGuideClick(view) }
            // The icon is never passed to addView here; createImageView receives v as its last
            // argument, and the icon's id is then used in the set below.
            val icon = ConstraintHelper.createImageView(
                R.drawable.ic_ondemand_video,
                false,
                null,
                6,
                v
            )
            val label = StyledTextView(Strings.getString("zoom_guide"))
            // The text is 18 on tablets and 16 otherwise. -1 is Color.WHITE as a packed ARGB int.
            label.setTextSize(if (AppConstants.IS_TABLET) 18.0f else 16.0f)
            label.setTextColor(-1)
            v.addView(label)
            val s = ConstraintSet()
            s.clone(v)
            // Centring between parent top and bottom, with zero margins and bias 0.5, puts the
            // icon at mid-height of the 48-scaled row.
            s.centerVertically(icon.id, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0, 0.5f)
            s.connect(icon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(20))
            // constrainWidth runs on the icon with 24, then constrainHeightDp with 24 and the
            // label. The id it returns gets side 6 (start) tied to the icon's side 7 (end) with a
            // 10-scaled gap.
            s.connect(
                ConstraintHelper.constrainHeightDp(
                    24,
                    ConstraintHelper.constrainWidth(icon, 24, icon.id, s),
                    s,
                    label
                ),
                6,
                icon.id,
                7,
                scaled(10)
            )
            s.connect(label.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled(20))
            s.centerVertically(label.id, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0, 0.5f)
            // The label is -2 by -2, i.e. wrap content both ways. Its start is tied to the icon
            // and its end to the parent, so it sits centred between those anchors at the default
            // bias.
            ConstraintHelper.constrainSize(-2, -2, s, label)
            s.applyTo(v)
            return v
        }

        private fun createStartButton(container: LineContainerLayout): LabelBox {
            // An outlined 48-scaled button with a -1 (white) fill and a 1-scaled border. It is
            // attached to container here and returned only so showContent can constrain it.
            val v = LabelBox(height = scaled(48))
            v.setTextStyle(
                "Открыть личный план",
                FontWeight.REGULAR,
                18.0f
            )
            v.setTextColor(Color.parseColor("#3CBB5F"))
            v.setStrokeBackground(
                textScale,
                -1,
                scaled(1),
                Color.parseColor("#3CBB5F")
            )
            v.setOnClickListener { view -> handleStartButtonClick(view) }
            container.addView(v)
            return v
        }

        private fun createFinalBottomLayout(container: LineContainerLayout): LineContainerLayout {
            // This block is attached to container at once, like the start button, so showContent
            // only positions it.
            val v = LineContainerLayout(0, -2, null, 5)
            container.addView(v)
            val label = StyledTextView()
            // Two spans follow each other: part1 plus a newline in regular weight, then part2 in
            // medium weight with its own colour. The newline means the text spans at least two
            // lines, and each line is centred.
            label.setSpannableText(
                listOf(TextSpannableSubstring(Strings.getString("mentor_questions_number_part1") + "\n", FontSpan(
                    FontWeight.REGULAR,
                    14
                ), Color.parseColor("#111111")), TextSpannableSubstring(
                    Strings.getString("mentor_questions_number_part2"),
                    FontSpan(
                        FontWeight.MEDIUM,
                        14
                    ),
                    Color.parseColor("#3E59B9")
                ))
            )
            label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            v.addView(label)
            // The spacer is the split point. Telegram's end sits 2 scaled before the spacer's
            // start and WhatsApp's start 2 scaled after its end, so the two icons pair up on
            // either side of it.
            val spacer = SpacerView2(0.5f)
            v.addView(spacer)
            val tg = createBottomImage(v, R.drawable.ic_telegram)
            val wa = createBottomImage(v, R.drawable.ic_whatsapp)
            tg.setOnClickListener { view -> handleTelegramClick(view) }
            wa.setOnClickListener { view -> handleWhatsappClick(view) }
            val s = ConstraintSet()
            s.clone(v)
            // connectAndGetId is called on the label twice, with (6, 0, 6) and (3, 0, 3). The
            // first result is tied END to parent END; the second gets MATCH_CONSTRAINT width.
            s.connect(ConstraintHelper.connectAndGetId(6, 0, 6, s, label), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            s.constrainWidth(ConstraintHelper.connectAndGetId(3, 0, 3, s, label), ConstraintSet.MATCH_CONSTRAINT)
            // Telegram's top hangs 6 scaled below the label's bottom (sides 3 and 4). WhatsApp's
            // top is then tied to Telegram's top, so both icons share one row.
            s.connect(
                tg.id,
                3,
                label.id,
                4,
                scaled(6)
            )
            s.connect(tg.id, ConstraintSet.END, spacer.id, ConstraintSet.START, scaled(2))
            s.connect(
                wa.id,
                3,
                tg.id,
                3
            )
            s.connect(wa.id, ConstraintSet.START, spacer.id, ConstraintSet.END, scaled(2))
            s.applyTo(v)
            return v
        }

        private fun createBottomImage(container: LineContainerLayout, resId: Int): CachedImageView {
            return ConstraintHelper.createImageView(resId, true, null, 4, container)
        }

        private fun handleZoomLinkCopy(v: View, str: String) {
            // Both the copy and the toast depend on a current activity; without one, the click
            // does nothing. Duration 1 is Toast.LENGTH_LONG.
            val act = AppActions.activity
            if (act != null) {
                AppActions.copyToClipboard(str)
                Toast.makeText(act, Strings.getString("copied"), 1).show()
            }
        }

        private fun handleZoomGuideClick(v: View) {
            val act = AppActions.activity
            if (act != null) {
                // The tutorial fragment opens only when both the activity and its fragment manager
                // are non-null.
                val fragmentManager = act.supportFragmentManager
                if (fragmentManager != null) {
                    Strings.navigateTo(
                        fragmentManager,
                        ZoomTutorialFragment.newInstance(),
                        true,
                        1
                    )
                }
            }
        }

        private fun handleStartButtonClick(v: View) {
            val act = AppActions.activity
            if (act != null) {
                val fragmentManager = act.supportFragmentManager
                if (fragmentManager != null) {
                    // Goes back to the root with the same true and 1 arguments the other handlers
                    // pass.
                    Strings.navigateToRoot(fragmentManager, true, 1)
                }
            }
        }

        private fun handleNotificationToggled(mentor: MentorContact, isOn: Boolean) {
            // The mentor is sent as a one-element list. The Boolean result goes to the empty
            // handler below, so neither success nor failure changes the checkbox.
            AbstractDecoder.getConfig().updateNotificationSubscriptions(
                AbstractDecoder.singletonListOf(mentor),
                { success: Boolean -> handleIgnoredNotificationToggle(success) }
            )
        }

        private fun handleWhatsappClick(v: View) {
            // Tracking is recorded before the activity check, so the click is counted even when no
            // navigation follows.
            Strings.trackWhatsappClick()
            val act = AppActions.activity
            if (act != null) {
                val fragmentManager = act.supportFragmentManager
                if (fragmentManager != null) {
                    Strings.navigateToRoot(fragmentManager, true, 1)
                }
            }
        }

        private fun handleTelegramClick(v: View) {
            // As with WhatsApp, the click is tracked whether or not an activity exists.
            Strings.trackTelegramClick()
            val act = AppActions.activity
            if (act != null) {
                val fragmentManager = act.supportFragmentManager
                if (fragmentManager != null) {
                    Strings.navigateToRoot(fragmentManager, true, 1)
                }
            }
        }

        // The result of the notification update is not used.
        private fun handleIgnoredNotificationToggle(isOn: Boolean) {}
    }

    private fun showContent(plan: PlanData?) {
        val booking = plan?.lessonBooking
        val contact = booking?.mentor
        // A null anywhere along plan, lessonBooking, mentor and conversationUrl falls back to "",
        // so the link row is still built and copies whatever it shows.
        val zoom = contact?.conversationUrl ?: ""
        val titleView = StyledTextView(Strings.getString("zoom_onboarding_title"))
        titleView.setTextSize(16.0f)
        titleView.setTextColor(Color.parseColor("#111111"))
        // The order of addView calls differs from the order on screen (the notification title is
        // added before the start button). Vertical position comes only from the constraint set
        // below.
        addView(titleView)
        val linkView = createZoomLayout(zoom)
        addView(linkView)
        val guideButton = createZoomGuideButton()
        addView(guideButton)
        val notifTitle = StyledTextView(Strings.getString("notifications_onboarding_title"))
        notifTitle.setTextSize(16.0f)
        notifTitle.setTextColor(Color.parseColor("#111111"))
        addView(notifTitle)
        val notifLayout = createNotificationsLayout(plan?.mentors)
        addView(notifLayout)
        // These two builders attach their views to this themselves, so they need no addView here.
        // Every child must be in place before clone on the next lines.
        val startBtn = createStartButton(this)
        val bottomLayout = createFinalBottomLayout(this)
        val s = ConstraintSet()
        s.clone(this)
        // On a tablet the title is 400 scaled wide and centred; on a phone it is inset 20 scaled
        // on each side and stretched. Most later blocks copy the title's start and end, so this
        // choice sets the column for the whole screen.
        if (AppConstants.IS_TABLET) {
            s.constrainWidth(titleView.id, scaled(400))
            s.centerHorizontally(titleView.id, ConstraintSet.PARENT_ID)
        } else {
            s.connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(20))
            s.connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled(20))
            s.constrainWidth(titleView.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        s.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(20))
        if (!AppConstants.IS_TABLET) {
            s.constrainWidth(titleView.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        s.connect(linkView.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
        s.connect(linkView.id, ConstraintSet.END, titleView.id, ConstraintSet.END)
        // From top to bottom the stack is: title (20 from the top), link (+10), guide (+10), start
        // (+8), notification title (+itemSpacing), notifications (+10), then the bottom block
        // (+50, and 40 above the parent bottom).
        s.connect(linkView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, scaled(10))
        s.constrainWidth(linkView.id, ConstraintSet.MATCH_CONSTRAINT)
        s.connect(guideButton.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
        s.connect(guideButton.id, ConstraintSet.END, titleView.id, ConstraintSet.END)
        s.connect(guideButton.id, ConstraintSet.TOP, linkView.id, ConstraintSet.BOTTOM, scaled(10))
        if (AppConstants.IS_TABLET) {
            // On a tablet the guide button wraps its content and is centred within the title's
            // column. The start button takes the guide button's edges, so on a tablet it matches
            // the guide's width rather than the title's.
            s.constrainWidth(guideButton.id, ConstraintSet.WRAP_CONTENT)
        } else {
            s.constrainWidth(guideButton.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        s.connect(startBtn.id, ConstraintSet.START, guideButton.id, ConstraintSet.START)
        s.connect(startBtn.id, ConstraintSet.END, guideButton.id, ConstraintSet.END)
        s.connect(startBtn.id, ConstraintSet.TOP, guideButton.id, ConstraintSet.BOTTOM, scaled(8))
        s.constrainWidth(startBtn.id, ConstraintSet.MATCH_CONSTRAINT)
        s.connect(notifTitle.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
        s.connect(notifTitle.id, ConstraintSet.END, titleView.id, ConstraintSet.END)
        s.connect(notifTitle.id, ConstraintSet.TOP, startBtn.id, ConstraintSet.BOTTOM, scalingSpacingSmall())
        s.constrainWidth(notifTitle.id, ConstraintSet.MATCH_CONSTRAINT)
        s.connect(notifLayout.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
        s.connect(notifLayout.id, ConstraintSet.END, titleView.id, ConstraintSet.END)
        s.connect(notifLayout.id, ConstraintSet.TOP, notifTitle.id, ConstraintSet.BOTTOM, scaled(10))
        s.constrainWidth(notifLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        s.connect(bottomLayout.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
        s.connect(bottomLayout.id, ConstraintSet.END, titleView.id, ConstraintSet.END)
        s.connect(bottomLayout.id, ConstraintSet.TOP, notifLayout.id, ConstraintSet.BOTTOM, scaled(50))
        s.connect(bottomLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(40))
        s.constrainWidth(bottomLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        // The bottom block is tied both above and below. Bias 1.0 pushes it against the lower
        // anchor whenever the gap is larger than its height, for example when this layout is
        // stretched taller than its content.
        s.setVerticalBias(bottomLayout.id, 1.0f)
        s.applyTo(this)
    }
}
