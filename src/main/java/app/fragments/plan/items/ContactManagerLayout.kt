/*
 * Builds a white, rounded, elevated card that invites the user to contact a manager. It holds an
 * icon, a three-part colored header, a three-part body and a green button that opens
 * ContactManagerPopup. All four views are added first, then one ConstraintSet is cloned from the
 * container, filled and applied, so positions are set once at the end of init.
 * AppConstants.IS_TABLET picks between two whole layouts and two sets of font sizes, while
 * isTablet only changes the icon size and the body's end inset inside the tablet branch.
 */
package app.fragments.plan.items

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.plan.ContactManagerPopup
import com.puzzleenglish.main.R
import app.billing.AppConstants
import constraints.ConstraintHelper as ConstraintSetUtils
import localization.Strings.getString as s
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.columnSpacing
import app.callbacks2.isTablet
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor

class ContactManagerLayout : LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        setCornerRadiusAndColor(scaled(12), Color.WHITE)
        addElevation()

        // IS_TABLET chooses the icon drawable, the font sizes and which constraint branch runs;
        // for example, a tablet header uses 24 and its body 16, a phone 18 and 14.
        val tab = AppConstants.IS_TABLET
        val header1FontSize = if (tab) 24 else 18
        val header2FontSize = if (tab) 16 else 14

        val contactIcon = if (tab) {
            CachedImageView(R.drawable.img_setup_course)
        } else {
            CachedImageView(R.drawable.ic_contact_manager)
        }
        addView(contactIcon)

        val contactHeader = StyledTextView()
        // The three spans are shown as one text; the trailing spaces keep the parts from running
        // together, and only the middle part gets the accent color.
        contactHeader.setSpannableText(
            listOf(
                TextSpannableSubstring(
                    s("contact_manager_string1") + " ",
                    FontSpan(FontWeight.MEDIUM, header1FontSize),
                    Color.parseColor("#111111")
                ),
                TextSpannableSubstring(
                    s("contact_manager_string2") + " ",
                    FontSpan(FontWeight.MEDIUM, header1FontSize),
                    Color.parseColor("#5B73CA")
                ),
                TextSpannableSubstring(
                    s("contact_manager_string3"),
                    FontSpan(FontWeight.MEDIUM, header1FontSize),
                    Color.parseColor("#111111")
                )
            )
        )
        addView(contactHeader)

        val contactBody = StyledTextView()
        // Same three-span scheme as the header, but the middle part is medium weight and green and
        // ends with a comma and space so the sentence continues into the last part.
        contactBody.setSpannableText(
            listOf(
                TextSpannableSubstring(
                    s("contact_manager_string4") + " ",
                    FontSpan(FontWeight.REGULAR, header2FontSize),
                    Color.parseColor("#878787")
                ),
                TextSpannableSubstring(
                    s("contact_manager_string5") + ", ",
                    FontSpan(FontWeight.MEDIUM, header2FontSize),
                    Color.parseColor("#1AAD60")
                ),
                TextSpannableSubstring(
                    s("contact_manager_string6"),
                    FontSpan(FontWeight.REGULAR, header2FontSize),
                    Color.parseColor("#878787")
                )
            )
        )
        addView(contactBody)

        // Height is fixed at 48 scaled units; width comes later from the constraint set, fixed at
        // 270 on tablets and stretched on phones.
        val contactButton = LabelBox(height = scaled(48))
        contactButton.setTextStyle(s("contact_manager"), FontWeight.REGULAR, 20f)
        contactButton.setTextColor(Color.WHITE)
        contactButton.setColor(Color.parseColor("#3CBB5F"))
        // Each tap creates a new ContactManagerPopup and hands it to the instance returned by
        // PopupManager_getInstance.
        contactButton.setOnClickListener {
            PopupManager_getInstance().showPopup(ContactManagerPopup())
        }
        addView(contactButton)

        // clone must run after every addView, since it copies only the children present now;
        // ConstraintSet also requires each child to have an id, which every connect call below
        // relies on.
        val cs = ConstraintSet()
        cs.clone(this)

        // The icon sits at the end side; header, body and button are stacked on the start side.
        if (tab) {
            // The icon's end margin of 38 matches the header's start margin of 38, giving the card
            // equal side insets.
            cs.connect(contactIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled(38))
            cs.connect(contactIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(36))
            // With isTablet the icon is half size, 107 by 110 instead of 214 by 220.
            cs.constrainWidth(contactIcon.id, scaled(if (isTablet) 107 else 214))
            cs.constrainHeight(contactIcon.id, scaled(if (isTablet) 110 else 220))

            cs.connect(contactHeader.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(38))
            // Anchors the header's end to the icon's start, separated by columnSpacing.
            cs.connect(contactHeader.id, ConstraintSet.END, contactIcon.id, ConstraintSet.START, columnSpacing)
            cs.connect(contactHeader.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(44))

            // The first argument is the id returned by the helper, which receives the header, the
            // set, 0 and the body; that id's start is tied to the header's start.
            cs.connect(
                ConstraintSetUtils.constrainAndGetNextId(contactHeader, cs, 0, contactBody),
                ConstraintSet.START,
                contactHeader.id,
                ConstraintSet.START
            )
            // On tablets the body ends 100 scaled units short of the header's end, giving a
            // narrower text column; with isTablet it ends flush with the header.
            cs.connect(
                contactBody.id,
                ConstraintSet.END,
                contactHeader.id,
                ConstraintSet.END,
                if (isTablet) 0 else scaled(100)
            )
            cs.connect(contactBody.id, ConstraintSet.TOP, contactHeader.id, ConstraintSet.BOTTOM, scaled(14))
            // MATCH_CONSTRAINT lets the body fill the space between its start and end anchors
            // instead of sizing to its text.
            cs.constrainWidth(contactBody.id, ConstraintSet.MATCH_CONSTRAINT)

            cs.connect(contactButton.id, ConstraintSet.START, contactHeader.id, ConstraintSet.START)
            // The fixed vertical space in the text column adds up to 44 + 14 + 50 + 48 + 44 = 200
            // scaled units, plus the header and body heights.
            cs.connect(contactButton.id, ConstraintSet.TOP, contactBody.id, ConstraintSet.BOTTOM, scaled(50))
            cs.connect(contactButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(44))
            // Only the start is constrained, so the 270-wide button lines up with the header's
            // start rather than centering.
            cs.constrainWidth(contactButton.id, scaled(270))

        } else {
            // The phone icon is pinned to the top-end corner with no margins; the helper's return
            // value is the id used for the top connection.
            cs.connect(
                ConstraintSetUtils.connectAndGetId(
                    contactIcon,
                    cs,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                ),
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            // The innermost helper receives the icon and 86, its result feeds the call with 91 and
            // the header, and that call's return is the id whose start is tied to the parent start
            // with columnSpacing.
            cs.connect(
                ConstraintSetUtils.constrainHeightDp(
                    91,
                    ConstraintSetUtils.constrainWidth(contactIcon, 86, contactIcon.id, cs),
                    cs,
                    contactHeader
                ),
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                columnSpacing
            )

            // With no margin, the header's end meets the icon's start directly.
            cs.connect(contactHeader.id, ConstraintSet.END, contactIcon.id, ConstraintSet.START)
            cs.connect(contactHeader.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled(20))

            cs.connect(
                ConstraintSetUtils.constrainAndGetNextId(contactHeader, cs, 0, contactBody),
                ConstraintSet.START,
                contactHeader.id,
                ConstraintSet.START
            )
            // Unlike the header, the body's end goes to the parent's end with columnSpacing rather
            // than to the icon.
            cs.connect(contactBody.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            cs.connect(contactBody.id, ConstraintSet.TOP, contactHeader.id, ConstraintSet.BOTTOM, columnSpacing)
            cs.constrainWidth(contactBody.id, ConstraintSet.MATCH_CONSTRAINT)

            // With start and end tied to the body and MATCH_CONSTRAINT width, the button is
            // exactly as wide as the body.
            cs.connect(contactButton.id, ConstraintSet.START, contactBody.id, ConstraintSet.START)
            cs.connect(contactButton.id, ConstraintSet.END, contactBody.id, ConstraintSet.END)
            cs.connect(contactButton.id, ConstraintSet.TOP, contactBody.id, ConstraintSet.BOTTOM, columnSpacing)
            // The bottom margin of 20 matches the header's top margin of 20.
            cs.connect(contactButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, scaled(20))
            cs.constrainWidth(contactButton.id, ConstraintSet.MATCH_CONSTRAINT)
        }

        // Nothing set above takes effect until applyTo copies the set's constraints onto the
        // children.
        cs.applyTo(this)
    }
}
