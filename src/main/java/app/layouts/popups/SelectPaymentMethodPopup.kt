/*
 * Builds a payment method picker that shows one button for each supported PaymentMethod found in
 * the list passed in. The list also comes back as data. Buttons are built in a fixed order, sized
 * to the width in buildPaymentLayout and stacked under the title by addItemsWithDefaults. Tablets
 * also get a close icon, placed with a second ConstraintSet. Tapping a button reports that method
 * through paymentMethodSelectedCallback and clears both callbacks, then closes the popup. Any
 * other close path runs cancelCallback once, so each showing ends in at most one of the two
 * callbacks.
 */
package app.layouts.popups

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.billing.AppConstants
import constraints.ConstraintHelper
import localization.Strings
import app.evsator.PaymentMethod
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setGradientBackground
import app.callbacks2.setTopCornerRadii
import app.ui.util.AbstractDecoder
import views.addItemsWithDefaults

class SelectPaymentMethodPopup(
    paymentMethods: List<PaymentMethod>
) : BasePopup(
    // Centered on tablets, anchored to the bottom on phones
    if (AppConstants.IS_TABLET) BasePopup.PopupType.CENTER else BasePopup.PopupType.BOTTOM, paymentMethods
) {
    /**
     * Kotlin would generate a JVM setter named setPaymentMethodSelectedCallback for this property.
     * That name would clash with the explicit function below, so the property setter is renamed
     * and both setters can exist together.
     */
    @set:JvmName("assignPaymentMethodSelectedCallback")
    var paymentMethodSelectedCallback: ((PaymentMethod) -> Unit)? = null
    fun setPaymentMethodSelectedCallback(value: ((PaymentMethod) -> Unit)?) { paymentMethodSelectedCallback = value }
    @set:JvmName("assignCancelCallback")
    var cancelCallback: (() -> Unit)? = null
    fun setCancelCallback(value: (() -> Unit)?) { cancelCallback = value }

    /**
     * Builds a full-width, 50-high green button with radius 10 that selects CLOUDPAYMENTS. The
     * label color -1 is the ARGB int for opaque white. The button is added to the container here,
     * so the caller gets back a view that is already attached.
     */
    private fun createCloudpaymentsButton(container: LineContainerLayout): LineContainerLayout {
        val btnLaunchCloudpaymentsPayment = LineContainerLayout(-1, scaled(50))
        setCornerRadiusAndColor(btnLaunchCloudpaymentsPayment, scaled(10), Color.parseColor("#3CBB5F"))
        btnLaunchCloudpaymentsPayment.setOnClickListener { view: View -> onCloudpaymentsClick(this, view) }
        container.addView(btnLaunchCloudpaymentsPayment)

        val tvLaunchCloudpaymentsPayment = StyledTextView(Strings.localized("payment_by_card"), FontWeight.MEDIUM)
        tvLaunchCloudpaymentsPayment.setTextColor(-1)
        tvLaunchCloudpaymentsPayment.setTextSize(18f)
        btnLaunchCloudpaymentsPayment.addView(tvLaunchCloudpaymentsPayment)

        AbstractDecoder.constrainTopAndBottom(btnLaunchCloudpaymentsPayment, tvLaunchCloudpaymentsPayment)

        return btnLaunchCloudpaymentsPayment
    }

    /**
     * The gradient button holds an inner wrap-content container for the label and icon. The
     * constraint set is cloned from containerPep only after both children exist inside it, and it
     * is applied to containerPep rather than the outer button.
     */
    private fun createYandexPayButton(container: LineContainerLayout): LineContainerLayout {
        val btnYandexPepPayment = LineContainerLayout(-1, scaled(50))
        btnYandexPepPayment.setGradientBackground(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(Color.parseColor("#2F3138"), Color.parseColor("#753D67")), scaled(10).toFloat())
        btnYandexPepPayment.setOnClickListener { view: View -> onYandexPayClick(this, view) }
        container.addView(btnYandexPepPayment)

        val containerPep = LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, 4)
        btnYandexPepPayment.addView(containerPep)
        AbstractDecoder.constrainTopAndBottom(btnYandexPepPayment, containerPep)

        val tvYandexPepPayment = StyledTextView(Strings.localized("payment_by_parts"), FontWeight.MEDIUM)
        tvYandexPepPayment.setTextColor(-1)
        tvYandexPepPayment.setTextSize(18f)
        containerPep.addView(tvYandexPepPayment)

        val imgYandexPepPayment = ConstraintHelper.createImageView(R.drawable.ic_pe_yandex_pay, true, null, 4, containerPep)

        val constraintSet = ConstraintSet()
        constraintSet.clone(containerPep)
        buildYandexLayout(tvYandexPepPayment, imgYandexPepPayment, constraintSet)
        constraintSet.applyTo(containerPep)

        return btnYandexPepPayment
    }

    /**
     * Same shape as the card button, but blue, with its own label; tapping it selects
     * CLOUDPAYMENTS_SOM.
     */
    private fun createCloupaymentsSomButton(container: LineContainerLayout): LineContainerLayout {
        val btnLaunchCloudpaymentsSomPayment = LineContainerLayout(-1, scaled(50))
        setCornerRadiusAndColor(btnLaunchCloudpaymentsSomPayment, scaled(10), Color.parseColor("#3E75F4"))
        btnLaunchCloudpaymentsSomPayment.setOnClickListener { view: View -> onCloudpaymentsSomClick(this, view) }
        container.addView(btnLaunchCloudpaymentsSomPayment)

        val tvLaunchCloudpaymentsSomPayment = StyledTextView(Strings.localized("payment_by_som"), FontWeight.MEDIUM)
        tvLaunchCloudpaymentsSomPayment.setTextColor(-1)
        tvLaunchCloudpaymentsSomPayment.setTextSize(18f)
        btnLaunchCloudpaymentsSomPayment.addView(tvLaunchCloudpaymentsSomPayment)

        AbstractDecoder.constrainTopAndBottom(btnLaunchCloudpaymentsSomPayment, tvLaunchCloudpaymentsSomPayment)

        return btnLaunchCloudpaymentsSomPayment
    }

    /**
     * Fixed width of 500 units through scaled, wider than the confirmation popup.
     */
    override val popupWidth: Int get() {
        return scaled(500)
    }

    /**
     * Both callbacks are nulled before closePopup runs. The closePopup override then finds
     * cancelCallback empty, so a selection never also reports a cancel.
     */
    private fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        paymentMethodSelectedCallback?.invoke(paymentMethod)
        paymentMethodSelectedCallback = null
        cancelCallback = null
        closePopup()
    }

    // Closing without a selection counts as a cancel
    override fun closePopup() {
        // super.closePopup runs before the cancel callback, and the field is cleared afterwards. A
        // second close, or a close that follows a selection, invokes nothing.
        super.closePopup()
        cancelCallback?.invoke()
        cancelCallback = null
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        if (AppConstants.IS_TABLET) setCornerRadiusAndColor(container, scaled(20), Color.WHITE) else {
            setTopCornerRadii(container, scaled(20), Color.WHITE)
        }
        
        // The cast is unchecked for the element type; only contains() is called on the list, so
        // other entries are never read as PaymentMethod.
        val content = data as List<PaymentMethod>

        // For example, on a tablet both margins are scaled(40); on a phone the sides use
        // columnSpacing and the top uses scaled(32).
        val sideMargin = if (AppConstants.IS_TABLET) scaled(40) else columnSpacing
        val topMargin = scaled(if (AppConstants.IS_TABLET) 40 else 32)

        val textTitle = StyledTextView(Strings.localized("payment_method_select"))
        textTitle.setTextColor(Color.parseColor("#111111"))
        textTitle.setTextSize(if (AppConstants.IS_TABLET) 22f else 18f)
        textTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        container.addView(textTitle)

        // Button order is fixed here and not taken from the list order. A duplicated method still
        // yields one button, and an empty list yields just the title.
        val cloudpayments = if (content.contains(PaymentMethod.CLOUDPAYMENTS)) createCloudpaymentsButton(container) else null
        val yandexpay = if (content.contains(PaymentMethod.YANDEXPAY)) createYandexPayButton(container) else null
        val cloudpaymentsSom = if (content.contains(PaymentMethod.CLOUDPAYMENTS_SOM))
            createCloupaymentsSomButton(container) else null

        // listOfNotNull drops the methods that were absent and keeps the creation order, which is
        // the order the buttons are stacked in.
        val views = listOfNotNull(cloudpayments, yandexpay, cloudpaymentsSom)

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        buildPaymentLayout(textTitle, sideMargin, topMargin, views, constraintSet)
        constraintSet.applyTo(container)

        // Called after applyTo, with the title id as the anchor. It receives scaled(24) and
        // scaled(8) spacing along with topMargin for the stacked buttons.
        addItemsWithDefaults(views, container, textTitle.id, scaled(24), topMargin, scaled(8))

        // The close icon is added after the first set was applied, so it needs a fresh clone that
        // includes it; the earlier set has no entry for its id.
        if (AppConstants.IS_TABLET) {
            val imgCancelPaymentPopup = CachedImageView(R.drawable.ic_close_pe)
            imgCancelPaymentPopup.setColorFilter(Color.parseColor("#B3B3B3"))
            imgCancelPaymentPopup.setOnClickListener { view: View -> onCloseClick(this, view) }
            container.addView(imgCancelPaymentPopup)

            val constraintSetTab = ConstraintSet()
            constraintSetTab.clone(container)
            buildCloseLayout(imgCancelPaymentPopup, constraintSetTab)
            constraintSetTab.applyTo(container)
        }
    }

    companion object {
        /**
         * Each button handler maps its view to one fixed PaymentMethod, whatever methods were
         * offered.
         */
        private fun onCloudpaymentsClick(`this$0`: SelectPaymentMethodPopup, v: View) {
            `this$0`.selectPaymentMethod(PaymentMethod.CLOUDPAYMENTS)
        }

        private fun onYandexPayClick(`this$0`: SelectPaymentMethodPopup, v: View) {
            `this$0`.selectPaymentMethod(PaymentMethod.YANDEXPAY)
        }

        private fun onCloudpaymentsSomClick(`this$0`: SelectPaymentMethodPopup, v: View) {
            `this$0`.selectPaymentMethod(PaymentMethod.CLOUDPAYMENTS_SOM)
        }

        /**
         * Closing via the icon goes through the closePopup override, so cancelCallback fires.
         */
        private fun onCloseClick(`this$0`: SelectPaymentMethodPopup, v: View) {
            `this$0`.closePopup()
        }

        /**
         * Sets only the horizontal constraints: the title and each button stretch between
         * sideMargin insets (MATCH_CONSTRAINT). Only the title gets a top constraint here; the
         * buttons are left to addItemsWithDefaults.
         */
        private fun buildPaymentLayout(
            textTitle: StyledTextView,
            sideMargin: Int,
            topMargin: Int,
            views: List<LineContainerLayout>,
            constraintSet: ConstraintSet
        ) {
            constraintSet.connect(textTitle.id, START, PARENT_ID, START, sideMargin)
            constraintSet.connect(textTitle.id, END, PARENT_ID, END, sideMargin)
            constraintSet.connect(textTitle.id, TOP, PARENT_ID, TOP, topMargin)
            constraintSet.constrainWidth(textTitle.id, MATCH_CONSTRAINT)

            for (view in views) {
                constraintSet.connect(view.id, START, PARENT_ID, START, sideMargin)
                constraintSet.connect(view.id, END, PARENT_ID, END, sideMargin)
                constraintSet.constrainWidth(view.id, MATCH_CONSTRAINT)
            }
        }

        /**
         * Pins the icon columnSpacing from the top and end edges, with its width set to 24 through
         * the helper and its height to scaled(24).
         */
        private fun buildCloseLayout(
            imgCancelPaymentPopup: CachedImageView,
            constraintSet: ConstraintSet
        ) {
            constraintSet.connect(imgCancelPaymentPopup.id, END, PARENT_ID, END, columnSpacing)
            constraintSet.connect(imgCancelPaymentPopup.id, TOP, PARENT_ID, TOP, columnSpacing)
            constraintSet.constrainHeight(
                ConstraintHelper.constrainWidth(imgCancelPaymentPopup, 24, imgCancelPaymentPopup.id, constraintSet),
                scaled(24)
            )
        }

        /**
         * The label is anchored to the start of containerPep and centered vertically. The icon
         * starts scaled(4) after the label's end, is tied to the parent end and is also centered
         * vertically, so the two read as one row.
         */
        private fun buildYandexLayout(
            tvYandexPepPayment: StyledTextView,
            imgYandexPepPayment: CachedImageView,
            constraintSet: ConstraintSet
        ) {
            val imageAnchor = ConstraintHelper.connectAndGetId(START, PARENT_ID, START, constraintSet, tvYandexPepPayment)
            constraintSet.centerVertically(imageAnchor, 0)

            constraintSet.connect(imgYandexPepPayment.id, START, tvYandexPepPayment.id, END, scaled(4))
            constraintSet.centerVertically(ConstraintHelper.connectAndGetId(imgYandexPepPayment, constraintSet, END, PARENT_ID, END), 0)
        }
    }
}
