/*
 * A centered popup for buying one teacher course. It shows a loader, requests teacher product
 * prices, and keeps the product whose SKU matches the course key. If there is no match or the
 * request fails, the popup closes. Otherwise it builds a card with the price button and lays it
 * out with one `ConstraintSet`, using one arrangement for tablets and another for phones. A
 * purchase runs from the buy button, through an optional payment-method popup, to a purchase
 * refresh, a success alert and `buyCallback`. Throughout, the loader and the activity's
 * `touchEnabled` flag are switched on and off in matching pairs.
 */
package app.layouts.popups.teacher

import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.EvsaTor.TeacherCoursePreviewInfo
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.SelectPaymentMethodPopup
import app.evsator.PaymentMethod
import app.evsator.PaymentMethodForSelectData
import app.evsator.Product
import app.evsator.ProductType
import app.evsator.PurchaseManager
import com.puzzleenglish.main.R
import app.billing.AppContext
import app.billing.DeviceInfo
import views.addItemsWithDefaults
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import app.ui.util.AbstractDecoder.Companion.getConfig
import localization.localize
import localization.plural as translatePlural
import app.callbacks2.FontWeight
import app.callbacks2.defaultMargin
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.textScale

/**
 * The course info is passed to `BasePopup` as `data`, and each method below casts `data` back to
 * `TeacherCoursePreviewInfo` to read the course key, name and counts.
 */
class TeacherBuyCoursePopup(info: TeacherCoursePreviewInfo) : BasePopup(BasePopup.PopupType.CENTER, info) {
    /**
     * Invoked only from `buySucceeded`, after purchases have been refreshed and just before the
     * popup closes.
     */
    var buyCallback: (() -> Unit)? = null

    /**
     * 540 on tablets and 320 on phones, both passed through `scaled` like every other size here.
     */
    override val popupWidth get() = (if (DeviceInfo.isTablet) 540 else 320).scaled

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        container.setCornerRadiusAndColor(textScale * 2, Color.parseColor("#3E59B9"))
        // Only the background is set up here, so the popup shows just the loader until the price
        // request answers.
        startDownload()
    }

    private fun startDownload() {
        showLoader()
        // Both outcomes remove the loader started above: `onProductsLoaded` and
        // `onDownloadFailed`.
        PurchaseManager.instance.requestPrices(
            ProductType.TEACHER,
            this::onProductsLoaded.weakCallback(),
            this::onDownloadFailed.weakCallback()
        )
    }

    private fun onProductsLoaded(products: List<Product>) {
        val data = this.data as TeacherCoursePreviewInfo
        // The match ignores case, so a SKU "Course_A" matches the course key "course_a". If
        // several products match, the first one in the list wins.
        val product = products.firstOrNull { it.sku.equals(data.courseKey, ignoreCase = true) }
        removeLoader()
        // No matching product is handled the same way as a failed request: the popup closes
        // without any message.
        if (product != null)
            showContent(product)
        else
            closePopup()
    }

    private fun onDownloadFailed() {
        removeLoader()
        closePopup()
    }

    /**
     * Every view is added to the container before the `ConstraintSet` clones it, because the
     * constraints refer to the child ids and need those children present. Every `addView` uses
     * `?.`, so a null container leaves the popup empty.
     */
    private fun showContent(product: Product) {
        val data = this.data as TeacherCoursePreviewInfo
        val tablet = DeviceInfo.isTablet
        val image =
            CachedImageView("webp_shared/teacher/img_teacher_buy_course.webp")
        container?.addView(image)

        val teacher = StyledTextView(localize("teacher_buy_course"), FontWeight.MEDIUM).apply {
            setTextSize(if (tablet) 32f else 24f)
            setTextColor(Color.WHITE)
        }
        container?.addView(teacher)
        // The subtitle reads as the course name, followed by the localized "include" text and a
        // colon.
        val selectSubscription = StyledTextView(
            "${(this.data as TeacherCoursePreviewInfo).name_ru} ${localize("include")}:",
            FontWeight.MEDIUM
        ).apply {
            setTextSize(if (tablet) 20f else 18f)
            setTextColor(Color.WHITE)
        }
        container?.addView(selectSubscription)
        val description = createDescription((this.data as TeacherCoursePreviewInfo))
        container?.addView(description)
        val button = LabelBox(height = 48.scaled).apply {
            // The button label joins the localized "buy" and "per" strings with the store's
            // formatted price.
            setTextStyle("${localize("buy")} ${localize("per")} ${product.priceText}", FontWeight.MEDIUM, 18f)
            setTextColor(Color.WHITE)
            setColor(Color.parseColor("#FDA729"))
            // `startBuy` is an extension on `Product`, so the click buys exactly the product that
            // was matched.
            setOnClickListener { product.startBuy() }
        }
        container?.addView(button)
        val guaranteed = StyledTextView(localize("teacher_buy_description")).apply {
            textAlignment = if (tablet) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_CENTER
            setTextSize(14f)
            setTextColor(Color.WHITE)
        }
        container?.addView(guaranteed)
        val close = CachedImageView(R.drawable.ic_close_pe).apply {
            setOnClickListener { closePopup() }
        }
        container?.addView(close)
        container?.let { root ->
            val constraints = ConstraintSet()
            // Cloning copies the current state of the children into the set. `applyTo` then
            // replaces the layout constraints of every child.
            constraints.clone(root)
            constraints.apply {
                // On tablets, the text column hangs off the title's start edge, 30 scaled from the
                // left, and the image sits at the right edge below the title.
                if (DeviceInfo.isTablet) {
                    connect(teacher.id, START, PARENT_ID, START, 30.scaled)
                    connect(teacher.id, TOP, PARENT_ID, TOP, 50.scaled)
                    connect(image.id, END, PARENT_ID, END)
                    connect(image.id, TOP, teacher.id, BOTTOM, 10.scaled)
                    constrainWidth(image.id, 280.scaled)
                    constrainHeight(image.id, 260.scaled)
                    connect(selectSubscription.id, START, teacher.id, START)
                    connect(selectSubscription.id, END, image.id, START)
                    connect(selectSubscription.id, TOP, teacher.id, BOTTOM, 40.scaled)
                    // A width of 0 means "match constraints", so the subtitle stretches from the
                    // title's start edge to the image's start edge and wraps inside that space.
                    constrainWidth(selectSubscription.id, 0)
                    connect(description.id, START, teacher.id, START)
                    connect(description.id, TOP, selectSubscription.id, BOTTOM, 20.scaled)
                    connect(button.id, START, teacher.id, START)
                    connect(button.id, TOP, description.id, BOTTOM, 50.scaled)
                    constrainWidth(button.id, 216.scaled)
                    connect(guaranteed.id, START, teacher.id, START)
                    connect(guaranteed.id, TOP, button.id, BOTTOM, 20.scaled)
                    // Pinning the disclaimer to the parent's bottom closes the vertical chain,
                    // which lets the card's height follow its content plus a 50-scaled margin.
                    connect(guaranteed.id, BOTTOM, PARENT_ID, BOTTOM, 50.scaled)
                } else {
                    // On phones everything is stacked in one column: the image is centered at the
                    // top, and the texts and the full-width button (width 0) run below it.
                    centerHorizontally(image.id, PARENT_ID)
                    connect(image.id, TOP, PARENT_ID, TOP, 10.scaled)
                    constrainWidth(image.id, 218.scaled)
                    constrainHeight(image.id, 203.scaled)
                    connect(teacher.id, START, PARENT_ID, START, defaultMargin)
                    connect(teacher.id, TOP, image.id, BOTTOM, 14.scaled)
                    connect(selectSubscription.id, START, teacher.id, START)
                    connect(selectSubscription.id, END, PARENT_ID, END, defaultMargin)
                    connect(selectSubscription.id, TOP, teacher.id, BOTTOM, defaultMargin)
                    constrainWidth(selectSubscription.id, 0)
                    connect(description.id, START, teacher.id, START)
                    connect(description.id, TOP, selectSubscription.id, BOTTOM, 14.scaled)
                    connect(button.id, START, teacher.id, START)
                    connect(button.id, END, PARENT_ID, END, defaultMargin)
                    connect(button.id, TOP, description.id, BOTTOM, 20.scaled)
                    constrainWidth(button.id, 0)
                    connect(guaranteed.id, START, teacher.id, START)
                    connect(guaranteed.id, END, PARENT_ID, END, defaultMargin)
                    connect(guaranteed.id, TOP, button.id, BOTTOM, 10.scaled)
                    connect(guaranteed.id, BOTTOM, PARENT_ID, BOTTOM, defaultMargin)
                    constrainWidth(guaranteed.id, 0)
                }
                // The 24×24 close button is placed in the top-right corner in both layouts.
                connect(close.id, END, PARENT_ID, END, defaultMargin)
                connect(close.id, TOP, PARENT_ID, TOP, defaultMargin)
                constrainWidth(close.id, 24.scaled)
                constrainHeight(close.id, 24.scaled)
            }
            constraints.applyTo(root)
        }
    }

    private fun Product.startBuy() {
        // Touches stay blocked while the purchase flow is running
        AppContext.activity?.touchEnabled = false
        showLoader()
        // The purchase call gets three callbacks: completion, failure, and a list of payment
        // methods. Only the payment-method callback is passed without `weakCallback`.
        PurchaseManager.instance.purchase(
            this,
            this@TeacherBuyCoursePopup::onPurchaseCompleted.weakCallback(),
            this@TeacherBuyCoursePopup::onBuyFailed.weakCallback(),
            this@TeacherBuyCoursePopup::onPaymentMethodsLoaded
        )
    }

    private fun onPaymentMethodsLoaded(result: List<PaymentMethodForSelectData>) {
        // Touches are turned back on so the user can choose a method, but the loader from
        // `startBuy` stays visible.
        AppContext.activity?.touchEnabled = true
        val methods = result.map { it.method }
        val popup = SelectPaymentMethodPopup(methods).apply {
            setPaymentMethodSelectedCallback { selectedPaymentMethod: PaymentMethod ->
                AppContext.activity?.touchEnabled = false
                // Choosing a method blocks touches again and runs the select callback that came
                // with that method in the list.
                result.find { it.method == selectedPaymentMethod }?.selectCallback?.invoke()
            }
            // Cancelling the chooser undoes what `startBuy` set up (touch lock and loader) and
            // leaves this popup open, so the user can try again.
            setCancelCallback { onPaymentMethodsDismissed() }
        }
        PopupManager_getInstance().showPopup(popup)
    }

    private fun onPaymentMethodsDismissed() {
        AppContext.activity?.touchEnabled = true
        removeLoader()
    }

    private fun onPurchaseCompleted() {
        // Touches remain blocked while purchases are refreshed, so the popup cannot be closed
        // halfway through.
        AppContext.activity?.touchEnabled = false
        // The same callback finishes the purchase whether syncing succeeds or fails
        val function = this::buySucceeded.weakCallback()
        getConfig().refreshPurchases(function, function)
    }

    private fun buySucceeded() {
        // The order matters: touches and loader are restored, the alert is shown, `buyCallback` is
        // invoked and the popup closes last.
        AppContext.activity?.touchEnabled = true
        removeLoader()
        showAlertDialog(
            localize("purchase_cloud_completed_title"),
            localize("purchase_cloud_completed_subtitle"),
            TeacherBuyCoursePopup::class.simpleName
        ) {}
        buyCallback?.invoke()
        closePopup()
    }

    private fun onBuyFailed(error: String) {
        AppContext.activity?.touchEnabled = true
        removeLoader()
        // An empty error message only restores touches and removes the loader. No dialog is shown.
        if (error.isNotEmpty())
            showAlertDialog(
                localize("error"),
                error,
                TeacherBuyCoursePopup::class.simpleName
            ) {}
    }

    /**
     * Builds three icon rows: bonus hours, lesson count and exercise total. Each number is
     * followed by the plural form chosen for it, so a `bonus` of 5 reads "5" plus the
     * "hours_plural" form for 5 and the localized "exercises".
     */
    private fun createDescription(courseInfo: TeacherCoursePreviewInfo): LineContainerLayout {
        return LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT).apply {
            val hoursText =
                "${courseInfo.bonus} ${translatePlural(courseInfo.bonus, "hours_plural")} ${localize("exercises")}"
            val lessonsText = "${courseInfo.lessonCount} ${translatePlural(courseInfo.lessonCount, "lessons_plural")}"
            val exercisesText = "${courseInfo.total} ${translatePlural(courseInfo.total, "exercises_plural")}"
            val box1 = createDescriptionBlock(R.drawable.ic_clock, hoursText)
            val box2 = createDescriptionBlock(R.drawable.ic_interest_movies, lessonsText)
            val box3 = createDescriptionBlock(R.drawable.ic_menu_perevodilka, exercisesText)
            // Each block was already added to this container inside `createDescriptionBlock`. The
            // list is then handed to `addItemsWithDefaults` with this container as parent and a
            // spacing of 6 scaled.
            listOf(box1, box2, box3).addItemsWithDefaults(
                parent = this,
                spacing = 6.scaled
            )
        }
    }

    /**
     * The receiver is the parent container. The new row is attached to it first, and then its
     * children are added and constrained.
     */
    private fun LineContainerLayout.createDescriptionBlock(
        iconRes: Int,
        content: String
    ): LineContainerLayout {
        return LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT).apply {
            this@createDescriptionBlock.addView(this)

            // The icon is tinted white to match the white text on the blue card.
            val icon = CachedImageView(iconRes, true).apply {
                setColorFilter(Color.WHITE)
            }
            addView(icon)

            val text = StyledTextView(content).apply {
                setTextSize(if (DeviceInfo.isTablet) 16f else 14f)
                setTextColor(Color.WHITE)
            }
            addView(text)

            val constraints = ConstraintSet()
            constraints.clone(this)
            // The icon is pinned to the row's start edge, and the text sits 8 scaled after the
            // icon's end. Both are centered vertically, so rows with different text heights stay
            // aligned.
            constraints.connect(icon.id, START, PARENT_ID, START)
            constraints.centerVertically(icon.id, PARENT_ID)
            constraints.connect(text.id, START, icon.id, END, 8.scaled)
            constraints.centerVertically(text.id, PARENT_ID)
            constraints.applyTo(this)
        }
    }
}
