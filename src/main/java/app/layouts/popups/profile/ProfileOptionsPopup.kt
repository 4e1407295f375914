/*
 * Builds a menu popup with five rows. Each row opens one screen by adding a fragment through the
 * current activity's fragment manager, then closes the popup. On tablets the popup is TRIANGLE
 * type with every corner rounded; otherwise it is BOTTOM type with only the top corners rounded.
 * createContent builds each row with createLayout, which attaches the row and wires its click. It
 * then passes the rows to addItemsWithDefaults with 17-unit scaled top and bottom margins.
 */
package app.layouts.popups.profile

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.comments.CommentsListFragment
import app.fragments.lists.downloads.DownloadsPrimaryListFragment
import app.fragments.lists.favorite.FavoritePrimaryListFragment
import app.fragments.lists.history.HistoryListFragment
import app.fragments.profile.settings.ProfileSettingsFragment
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import com.puzzleenglish.main.R
import utils.addFragment
import localization.localize
import app.billing.AppActions
import app.billing.AppConstants
import app.evsator.CommentParentType
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii
import views.addItemsWithDefaults

/**
 * The popup type is chosen once, at construction, from IS_TABLET, and parant goes through to
 * BasePopup as its third argument.
 */
class ProfileOptionsPopup(parant: View?) : BasePopup(if (AppConstants.IS_TABLET) BasePopup.PopupType.TRIANGLE else BasePopup.PopupType.BOTTOM, null, parant) {
    /**
     * Adds the row to content itself before returning it, so the caller only has to position it. A
     * tap runs onClick before closePopup, so the navigation request is made while the popup is
     * still open.
     */
    private fun createLayout(content: LineContainerLayout, icon: Int, title: String,  onClick: () -> Unit): LineContainerLayout {
        val layout = LineContainerLayout(height = AppTypography.scaled(44))

        layout.setBackgroundColor(Color.TRANSPARENT)
        layout.setOnClickListener {
            onClick()
            closePopup()
        }

        content.addView(layout)

        val iconView = CachedImageView(icon, true)
        iconView.setColorFilter(Color.parseColor("#3E59B9"))
        layout.addView(iconView)

        val titleView = StyledTextView(text = title)
        titleView.setTextSize(17f)
        titleView.setTextColor(Color.parseColor("#111111"))
        layout.addView(titleView)

        // clone copies only the views already inside layout, so the icon and title must be added
        // before this line, or the set would not include them.
        val set = ConstraintSet()
        set.clone(layout)

        set.apply {

            // The icon sits 20 scaled units from the start and is 24 by 24. The title begins
            // columnSpacing after the icon's end. Both are centered vertically in the 44-unit row.
            connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
            centerVertically(iconView.id, ConstraintSet.PARENT_ID)

            constrainWidth(iconView.id, AppTypography.scaled(24))
            constrainHeight(iconView.id, AppTypography.scaled(24))
            connect(titleView.id, ConstraintSet.START, iconView.id, ConstraintSet.END, AppTypography.columnSpacing)
            centerVertically(titleView.id, ConstraintSet.PARENT_ID)
        }

        set.applyTo(layout)
        return layout
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // Uses the same radius, textScale * 2, in both branches; only which corners get rounded
        // depends on the device type.
        if (AppConstants.IS_TABLET) container.setCornerRadiusAndColor(radius = AppTypography.textScale * 2 , color = Color.WHITE) else container.setTopCornerRadii(topRadiusDp = AppTypography.textScale * 2, color = Color.WHITE)
        arrayListOf<LineContainerLayout>(
            createLayout(container, R.drawable.ic_settings_3, localize("settings")) {
                // If AppActions.activity is null, the safe calls skip navigation, but the row's
                // listener still closes the popup.
                AppActions.activity?.supportFragmentManager?.addFragment(ProfileSettingsFragment(), disallowDuplicate = true)
            },
            createLayout(container, R.drawable.ic_favorite, localize("catalog_favorite")) {
                AppActions.activity?.supportFragmentManager?.addFragment(FavoritePrimaryListFragment(), disallowDuplicate = true)
            },
            createLayout(container, R.drawable.ic_clock, localize("personal_plan_genre_historical")) {
                AppActions.activity?.supportFragmentManager?.addFragment(HistoryListFragment(), disallowDuplicate = true)
            },
            createLayout(container, R.drawable.ic_my_comments, localize("my_comments")) {
                AppActions.activity?.supportFragmentManager?.addFragment(CommentsListFragment("", null, CommentParentType.MY_COMMENTS), disallowDuplicate = true)
            },
            createLayout(container, R.drawable.ic_download, localize("saved_title")) {
                AppActions.activity?.supportFragmentManager?.addFragment(DownloadsPrimaryListFragment(), disallowDuplicate = true)
            },
        ).addItemsWithDefaults(container, topMargin = AppTypography.scaled(17), bottomMargin = AppTypography.scaled(17))

    }

    /**
     * A fixed 375 scaled units, independent of the content's width.
     */
    override val popupWidth: Int get() {
        return AppTypography.scaled(375)
    }

}
