/*
 * Shows a centered popup for cancelling a subscription, built from either a purchase record or a
 * recurrent payment. createContent adds a close icon and then picks one of two layouts. When the
 * data is marked desktop, the popup offers stay and cancel buttons, sends cancel requests and
 * rewrites itself in place on success. Otherwise it shows a store-specific hint and a close
 * button. A successful cancellation sets a flag, so a later close fires cancelCompletedCallback;
 * closing without one does not.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.evsator.PlatformType
import app.evsator.PurchaseError
import app.evsator.Product as PurchaseInfo
import app.evsator.Recurrent
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import com.puzzleenglish.main.R
import app.billing.AppConstants
import app.billing.DeviceType
import datetime.stdLocaleFormat
import localization.Strings
import session.currentUser
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import styling.TextStyler

class CancelSubscriptionPopup : BasePopup {

    constructor(purchaseInfo: PurchaseInfo) : super(BasePopup.PopupType.CENTER, purchaseInfo)

    constructor(recurrent: Recurrent) : super(BasePopup.PopupType.CENTER, recurrent)

    /**
     * Set only by the desktop flow's success handler; closePopup reads it to decide whether to
     * notify the caller.
     */
    private var cancelCompleted = false
    /**
     * The JvmName keeps the generated setter from clashing with the explicit
     * setCancelCompletedCallback below, which has the same JVM name and parameter type.
     */
    @set:JvmName("assignCancelCompletedCallback")
    var cancelCompletedCallback: (() -> Unit)? = null
    fun setCancelCompletedCallback(value: (() -> Unit)?) { cancelCompletedCallback = value }

    override fun closePopup() {
        super.closePopup()

        // Runs after the base close and only after an earlier success, so every close path (icon
        // or button) reports the cancellation the same way.
        if (cancelCompleted) {
            cancelCompletedCallback?.invoke()
        }
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        setCornerRadiusAndColor(container, 20.scaled, Color.WHITE)

        // The close icon is pinned to the top-end corner with columnSpacing margins at 24 by 24
        // scaled. Cloning first keeps the constraints already on the container.
        val closeImage = CachedImageView(R.drawable.ic_close_pe).also {
            it.setColorFilter(Color.parseColor("#B3B3B3"))
            it.setOnClickListener(::onCreateCloseClick)
            container.addView(it)
        }

        ConstraintSet().apply {
            clone(container)
            connect(closeImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, columnSpacing)
            connect(closeImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
            constrainWidth(closeImage.id, 24.scaled)
            constrainHeight(closeImage.id, 24.scaled)
            applyTo(container)
        }

        if (isDesktopFlow()) {
            createDesktopFlow(container)
        } else {
            createStoreFlow(container)
        }
    }

    /**
     * A purchase record counts as desktop when its platform is DESKTOP, and a recurrent when
     * isDesktop is true. Any other data, including null, leads to the store flow.
     */
    private fun isDesktopFlow(): Boolean {
        val purchaseInfo = data as? PurchaseInfo
        val recurrent = data as? Recurrent

        if (purchaseInfo != null) {
            return purchaseInfo.platform == PlatformType.DESKTOP
        }
        if (recurrent != null) {
            return recurrent.isDesktop
        }
        return false
    }

    private fun onCreateCloseClick(view: View) {
        closePopup()
    }

    private fun createDesktopFlow(container: LineContainerLayout) {
        val titleText = StyledTextView(Strings.localized("cancel_subscription_approve_title"), FontWeight.MEDIUM).also {
            TextStyler.setLineTextStyle(20f, 4, it, "#111111")
            container.addView(it)
        }

        // Used both as the stay button's fill and as the cancel button's text colour.
        val btnMainColor = Color.parseColor("#3CBB5F")

        val mainButton = LabelBox(height = 48.scaled).also { mainButton ->
            mainButton.setTextStyle(Strings.localized("cancel_subscription_stay"), FontWeight.REGULAR, 18f)
            mainButton.setTextColor(Color.WHITE)
            mainButton.setColor(btnMainColor)
            container.addView(mainButton)

            // Staying closes without setting cancelCompleted, so the callback does not fire.
            mainButton.setOnClickListener {
                closePopup()
            }
        }

        LabelBox(height = 48.scaled).also { secondaryButton ->
            secondaryButton.setTextStyle(Strings.localized("to_cancel"), FontWeight.REGULAR, 18f)
            secondaryButton.setTextColor(btnMainColor)
            secondaryButton.setColor(Color.parseColor("#F1F6F3"))
            container.addView(secondaryButton)

            secondaryButton.setOnClickListener {
                // The loader stays up until either the success or the error handler removes it,
                // and every early exit below goes through errorCallback.
                showLoader()

                val recurrent = data as? Recurrent

                // Switches the popup to its cancelled state: the title becomes a heading plus an
                // "until" line with the first cancelled recurrent's next payment date as
                // dd.MM.yyyy. The main button is relabelled and the cancel button is hidden.
                val callback = weakCallback { cancelledRecurrent: List<Recurrent> ->
                    val succeedRecurrent = cancelledRecurrent.firstOrNull()

                    removeLoader()
                    cancelCompleted = true

                    titleText.setSpannableText(
                            listOf(
                                    TextSpannableSubstring(
                                            Strings.localized("cancel_subscription_cancelled_title"),
                                            FontSpan(FontWeight.MEDIUM, 20),
                                            Color.parseColor("#111111")
                                    ),
                                    TextSpannableSubstring(
                                            "\n\n${Strings.localized("cancel_subscription_until")} ${succeedRecurrent?.nextPaymentDate?.stdLocaleFormat("dd.MM.yyyy", false)}",
                                            FontSpan(FontWeight.REGULAR, 16),
                                            Color.parseColor("#111111")
                                    )
                            ))

                    mainButton.setText(Strings.localized("onboarding_bottom_popup_button"))
                    secondaryButton.visibility = View.GONE

                    // With the cancel button hidden, the main button is anchored to the container
                    // bottom with the same 70-scaled margin.
                    ConstraintSet().apply {
                        clone(container)
                        connect(mainButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 70.scaled)
                        applyTo(container)
                    }
                }

                // A failure only removes the loader; the popup keeps asking and cancelCompleted
                // stays false.
                val errorCallback = weakCallback { _: PurchaseError ->
                    removeLoader()
                }

                // only recurrents paid outside the stores can be cancelled from the app
                if (recurrent != null && !recurrent.isDesktop) {
                    errorCallback(PurchaseError.NEED_STORE_ACTION_ERROR)
                    return@setOnClickListener
                }

                // A recurrent passed in is cancelled alone. Otherwise every desktop recurrent in
                // the current user's profile is used: for example, three recurrents with two
                // desktop ones give two requests.
                val recurrents = if (recurrent != null) {
                    listOf(recurrent)
                } else {
                    currentUser().profile.recurrents?.filter { it.isDesktop }
                }

                // A null profile list or one with no desktop recurrents ends with SERVER_ERROR
                // before any request is sent.
                if (recurrents.isNullOrEmpty()) {
                    errorCallback(PurchaseError.SERVER_ERROR)
                    return@setOnClickListener
                }

                // results of the cancel requests, reported once every request has answered
                var cancelledCount = 0
                var failedCount = 0
                val cancelled = ArrayList<Recurrent>()

                // Runs after each response but acts only once answered equals recurrents.size, so
                // it reports once per batch. With two requests, one success and one failure, the
                // second answer gives 1 + 1 == 2 and callback receives one item; two failures give
                // SERVER_ERROR.
                val onRequestFinished = {
                    if (cancelledCount + failedCount == recurrents.size) {
                        if (cancelled.isEmpty()) {
                            errorCallback(PurchaseError.SERVER_ERROR)
                        } else {
                            callback(cancelled)
                        }
                    }
                }

                for (item in recurrents) {
                    // One POST per recurrent with an empty body; success adds the item to
                    // cancelled, anything else counts as failed.
                    ApiClient().post("/shop/recurrents/${item.id}/cancel", "") { success: Boolean ->
                        if (success) {
                            cancelledCount++
                            cancelled.add(item)
                        } else {
                            failedCount++
                        }
                        onRequestFinished()
                    }
                }
            }

            // The title sits 24 scaled from each side and 60 from the top. Width 0 lets the
            // constraints set the width, and both buttons span the title's edges. The cancel
            // button's 70-scaled bottom margin sets the container's bottom.
            ConstraintSet().apply {
                clone(container)

                connect(titleText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scaled)
                connect(titleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scaled)
                connect(titleText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 60.scaled)
                constrainWidth(titleText.id, 0)

                connect(mainButton.id, ConstraintSet.START, titleText.id, ConstraintSet.START)
                connect(mainButton.id, ConstraintSet.END, titleText.id, ConstraintSet.END)
                connect(mainButton.id, ConstraintSet.TOP, titleText.id, ConstraintSet.BOTTOM, 20.scaled)
                constrainWidth(mainButton.id, 0)

                connect(secondaryButton.id, ConstraintSet.START, mainButton.id, ConstraintSet.START)
                connect(secondaryButton.id, ConstraintSet.END, mainButton.id, ConstraintSet.END)
                connect(secondaryButton.id, ConstraintSet.TOP, mainButton.id, ConstraintSet.BOTTOM, 10.scaled)
                connect(secondaryButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 70.scaled)
                constrainWidth(secondaryButton.id, 0)

                applyTo(container)
            }
        }
    }

    private fun createStoreFlow(container: LineContainerLayout) {
        // The hint follows the store the build targets; any other store gets an empty title.
        val titleRes = when (AppConstants.STORE) {
            DeviceType.GOOGLE -> Strings.localized("cancel_subscription_store_google_hint")
            DeviceType.HUAWEI -> Strings.localized("cancel_subscription_store_huawei_hint")
            else -> ""
        }

        val titleText = StyledTextView(titleRes, FontWeight.MEDIUM).also {
            TextStyler.setLineTextStyle(20f, 4, it, "#111111")
            container.addView(it)
        }

        val mainButton = LabelBox(height = 48.scaled).also { mainButton ->
            mainButton.setTextStyle(Strings.localized("onboarding_bottom_popup_button"), FontWeight.REGULAR, 18f)
            mainButton.setTextColor(Color.WHITE)
            mainButton.setColor(Color.parseColor("#3CBB5F"))
            container.addView(mainButton)

            // This flow never cancels anything, so closing here never fires the completion
            // callback.
            mainButton.setOnClickListener(::onStoreCloseClick)
        }

        ConstraintSet().apply {
            clone(container)

            connect(titleText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.scaled)
            connect(titleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.scaled)
            connect(titleText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 60.scaled)
            constrainWidth(titleText.id, 0)

            connect(mainButton.id, ConstraintSet.START, titleText.id, ConstraintSet.START)
            connect(mainButton.id, ConstraintSet.END, titleText.id, ConstraintSet.END)
            connect(mainButton.id, ConstraintSet.TOP, titleText.id, ConstraintSet.BOTTOM, 20.scaled)
            connect(mainButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 70.scaled)
            constrainWidth(mainButton.id, 0)

            applyTo(container)
        }
    }

    private fun onStoreCloseClick(view: View) {
        closePopup()
    }

    /**
     * Fixed popup width of 300 in scaled units.
     */
    override val popupWidth: Int
        get() = 300.scaled
}
