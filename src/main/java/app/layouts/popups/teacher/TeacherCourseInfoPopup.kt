/*
 * Shows a preview popup for a teacher course, with a title, a description, a progress ring, the
 * parts of the course and action buttons that depend on whether the course is purchased. For a
 * purchased course, createContent builds the content at once; otherwise it shows a loader,
 * requests prices and builds the content in onProductsLoaded or onProductsFailed. The buy flow
 * begins in startBuy and moves through PurchaseManager callbacks: a payment method list opens
 * SelectPaymentMethodPopup, onBuyStarted refreshes purchases and onBuyCompleted alerts and opens
 * the course. The activity's touchEnabled flag is switched off while a step is pending and back on
 * when control returns to the user. The popup's data is the TeacherCoursePreviewInfo passed to the
 * constructor, and the methods cast it back.
 */
package app.layouts.popups.teacher

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.TeacherCoursePreviewInfo
import app.fragments.courses.teacher.course.TeacherCourseFragment
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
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
import app.ui.util.AbstractDecoder
import views.addItemsWithDefaults
import app.billing.AppConstants
import app.billing.AppContext
import text.StringFormatter
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii
import constraints.ConstraintHelper

/**
 * Tablets get a centered popup and phones a bottom-anchored one; the info passed to BasePopup is
 * what the methods later read back as data.
 */
class TeacherCourseInfoPopup(info: TeacherCoursePreviewInfo) : BasePopup(if (AppConstants.IS_TABLET) BasePopup.PopupType.CENTER else BasePopup.PopupType.BOTTOM, info) {
    override val popupWidth: Int
        get() = AppTypography.dp(540)

    /**
     * Tablets round all four corners of the centered card, while phones round only the top corners
     * because the sheet sits on the bottom edge; the radius is textScale * 2.
     */
    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        if (AppConstants.IS_TABLET) {
            container.setCornerRadiusAndColor(AppTypography.textScale * 2, Color.WHITE)
        } else {
            container.setTopCornerRadii(AppTypography.textScale * 2, Color.WHITE)
        }
        // A purchased course needs no price, so content is built with a null product; the first
        // button is then the open-course button whatever the product is.
        if (this.isCoursePurchased()) {
            this.showContent(null)
        } else {
            this.startDownload()
        }
    }

    /**
     * The loader shown here is removed in both onProductsLoaded and onProductsFailed, so exactly
     * one of them must follow.
     */
    private fun startDownload() {
        this.showLoader()

        PurchaseManager.instance.requestPrices(
            ProductType.TEACHER,
            weakCallback<Unit, Function1<List<Product>, Unit>>(this::onProductsLoaded),
            weakCallback<Unit, Function0<Unit>>(this::onProductsFailed)
        )
    }

    /**
     * Picks the first product whose sku equals courseKey ignoring case, so the sku "COURSE_A"
     * matches the key "course_a". If nothing matches, product is null, no buy button is made and
     * only the "try" link remains.
     */
    private fun onProductsLoaded(products: List<Product>) {
        val productInfo = this.data as TeacherCoursePreviewInfo
        val product = products
            .firstOrNull { it.sku.equals(productInfo.courseKey, ignoreCase = true) }
        this.removeLoader()
        this.showContent(product)
    }

    /**
     * A failed price request is treated like a missing product: the content still appears, without
     * a buy button.
     */
    private fun onProductsFailed() {
        this.removeLoader()
        this.showContent(null)
    }

    /**
     * Builds the whole content tree on each call and adds it to container, so each popup should
     * call it only once. createContent or the price callbacks trigger that call.
     */
    private fun showContent(product: Product?) {
        val info = this.data as TeacherCoursePreviewInfo
        val container = this.container

        // Horizontal inset of the content: 50dp on tablets and 24dp on phones; the buttonMargin40
        // value below is reused for the top and bottom gaps.
        val padding24 = AppTypography.dp(if (AppConstants.IS_TABLET) 50 else 24)
        val buttonMargin40 = AppTypography.dp(40)

        val contentContainer = LineContainerLayout(0, 0, null, 7).apply {
            container?.addView(this)
        }

        // If container is null, contentContainer is never attached and its constraints are
        // skipped.
        if (container != null) {
            val builder = ConstraintSet()
            builder.clone(container)
            builder.connect(
                contentContainer.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                padding24
            )
            builder.connect(
                contentContainer.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                padding24
            )
            // A width of 0 means match-constraints, so the content stretches between the start and
            // end insets instead of wrapping.
            builder.constrainWidth(contentContainer.id, 0)
            builder.applyTo(container)
        }

        // Code for title
        val titleView = StyledTextView(info.name_ru, FontWeight.MEDIUM, null, 4).apply {
            textSize = if (AppConstants.IS_TABLET) {
                24f
            } else {
                20f
            }
            setTextColor(Color.parseColor("#111111"))
            contentContainer.addView(this)
        }

        // Code for description
        val descriptionView = StyledTextView(info.getShortDescription(), null, null, 6).apply {
            textSize = if (AppConstants.IS_TABLET) {
                16f
            } else {
                14f
            }
            setTextColor(Color.parseColor("#111111"))
            contentContainer.addView(this)
        }

        // Code for coursePartsText
        val coursePartsText = StyledTextView(
            Strings.getString("teacher_course_include") + ":",
            FontWeight.MEDIUM,
            null,
            4
        ).apply {
            ConstraintHelper.styleText(this, 18f, "#111111", contentContainer, this)
        }

        // Code for courseParts
        val courseParts = this.createDescription(info)
        contentContainer.addView(courseParts)

        // Code for progressView
        val progressView = CircularProgressView(AppTypography.dp(40)).also { view ->
            info.percent.also { view.setProgress(it) }
            contentContainer.addView(view)
        }

        // Code for buttonsContainer
        val buttonsContainer = this.createButtonsBlock(product).also { container ->
            contentContainer.addView(container)
        }

        // Constraints for the content views
        val builder = ConstraintSet()
        builder.clone(contentContainer)
        builder.connect(
            titleView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            buttonMargin40
        )
        builder.connect(
            descriptionView.id,
            ConstraintSet.TOP,
            titleView.id,
            ConstraintSet.BOTTOM,
            if (AppConstants.IS_TABLET) AppTypography.dp(20) else AppTypography.columnSpacing
        )
        builder.connect(
            coursePartsText.id,
            ConstraintSet.TOP,
            descriptionView.id,
            ConstraintSet.BOTTOM,
            if (AppConstants.IS_TABLET) AppTypography.dp(30) else AppTypography.dp(24)
        )
        builder.connect(
            courseParts.id,
            ConstraintSet.TOP,
            coursePartsText.id,
            ConstraintSet.BOTTOM,
            AppTypography.columnSpacing
        )
        // The arguments 3 and 4 are ConstraintSet.TOP and ConstraintSet.BOTTOM of the title, so
        // with bias 0.5 the ring is centered on the title row.
        builder.centerVertically(
            progressView.id,
            titleView.id, 3,
            0,
            titleView.id, 4,
            0,
            0.5f
        )
        // On tablets the ring follows the end of the title with a 20dp gap; on phones it is pinned
        // to the right edge of the content.
        if (AppConstants.IS_TABLET) {
            builder.connect(
                progressView.id,
                ConstraintSet.START,
                titleView.id,
                ConstraintSet.END,
                AppTypography.dp(20)
            )
        } else {
            builder.connect(
                progressView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
        }
        builder.connect(
            buttonsContainer.id,
            ConstraintSet.TOP,
            courseParts.id,
            ConstraintSet.BOTTOM,
            AppTypography.dp(30)
        )
        builder.connect(
            buttonsContainer.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            buttonMargin40
        )
        builder.applyTo(contentContainer)
    }

    /**
     * Builds three icon rows: lessonCount with passed in brackets, total with the
     * "exercises_plural" word, and bonus hours. With lessonCount 12 and passed 3, the first line
     * reads "12 <lessons plural> (3 <exams plural>)", and each plural word comes from
     * Strings.getPlural for its count.
     */
    private fun createDescription(info: TeacherCoursePreviewInfo): LineContainerLayout {
        val lessonCount = info.lessonCount
        val examCount = info.passed
        val exerciseCount = info.total
        val bonusHours = info.bonus

        val lessonsText = "${lessonCount} ${Strings.getPlural(lessonCount, "lessons_plural")} (${examCount} ${Strings.getPlural(examCount, "exams_plural")})"
        val exercisesText = StringFormatter.join(
            exerciseCount,
            " ",
            Strings.getPlural(exerciseCount, "exercises_plural")
        )
        val bonusText = bonusHours.toString() + " " +
                Strings.getPlural(bonusHours, "hours_plural") +
                " " +
                Strings.getString("exercises")

        val courseParts = LineContainerLayout(-2, -2, null, 4)
        // Each block is built into courseParts first; addItemsWithDefaults then receives the list
        // with a 12dp spacing.
        listOf(
            this.createDescriptionBlock(
                courseParts,
                R.drawable.ic_open_text,
                lessonsText
            ),
            this.createDescriptionBlock(
                courseParts,
                R.drawable.ic_menu_perevodilka,
                exercisesText
            ),
            this.createDescriptionBlock(
                courseParts,
                R.drawable.ic_clock,
                bonusText
            )
        ).also { views ->
            views.addItemsWithDefaults(courseParts, spacing = AppTypography.dp(12))
        }

        return courseParts
    }

    /**
     * Builds one row with a tinted icon at the start and the text 8dp to its right, both centered
     * vertically in the row.
     */
    private fun createDescriptionBlock(
        container: LineContainerLayout,
        icon: Int,
        text: String
    ): LineContainerLayout {
        val contentContainer = ConstraintHelper.addLineContainer(-2, -2, null, 4, container)
        val imageView = CachedImageView(icon, true, null, 4).also { view ->
            view.setColorFilter(Color.parseColor("#100D3E"))
            contentContainer.addView(view)
        }

        val textView = StyledTextView(text, null, null, 6)
        val builder = ConstraintHelper.styleText(
            textView,
            if (AppConstants.IS_TABLET) 16f else 14f,
            "#111111",
            contentContainer,
            textView
        )
        // The clone runs after both views are in contentContainer, so the set includes their ids
        // before any connect or centerVertically call.
        builder.clone(contentContainer)
        // The icon's id, returned by connectAndGetId, is centered vertically in the row.
        builder.centerVertically(
            ConstraintHelper.connectAndGetId(imageView, builder, 6, 0, 6),
            0
        )
        builder.connect(
            textView.id,
            ConstraintSet.START,
            imageView.id,
            ConstraintSet.END,
            AppTypography.dp(8)
        )
        builder.centerVertically(textView.id, 0)
        builder.applyTo(contentContainer)
        return contentContainer
    }


    /**
     * Stacks an optional first button (open or buy) and an optional second link (try or
     * certificate). On tablets the first button is fixed at 250dp and centered. The second sits
     * columnSpacing below the first, or at the top if there is no first; if both are null, the
     * container is left empty.
     */
    private fun createButtonsBlock(product: Product?): LineContainerLayout {
        val info = this.data as TeacherCoursePreviewInfo
        val buttonsContainer = LineContainerLayout(0, -2, null, 5)

        val firstButton = this.createFirstButton(buttonsContainer, product)
        val secondButton = this.createSecondButton(buttonsContainer)

        val builder = ConstraintSet()
        builder.clone(buttonsContainer)
        if (AppConstants.IS_TABLET && firstButton != null) {
            builder.constrainWidth(firstButton.id, AppTypography.dp(250))
            builder.centerHorizontally(firstButton.id, 0)
        }

        if (secondButton != null) {
            if (firstButton != null) {
                builder.connect(
                    secondButton.id,
                    ConstraintSet.TOP,
                    firstButton.id,
                    ConstraintSet.BOTTOM,
                    AppTypography.columnSpacing
                )
            } else {
                builder.connect(
                    secondButton.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP
                )
            }
            builder.centerHorizontally(secondButton.id, 0)
        }
        builder.applyTo(buttonsContainer)
        return buttonsContainer
    }

    /**
     * A purchased course gets a green open button, labelled "plan_custom_set_2" once percent > 0
     * and "start_work" at 0. An unpurchased course with a known product gets an orange button
     * reading "buy", "per" and the price text. Any other case returns null.
     */
    private fun createFirstButton(container: LineContainerLayout, product: Product?): LabelBox? {
        if (this.isCoursePurchased()) {
            val info = this.data as TeacherCoursePreviewInfo
            val buttonText =
                Strings.getString(if (info.percent > 0) "plan_custom_set_2" else "start_work")
            return LabelBox(0, AppTypography.dp(48), null, 5).also { button ->
                button.setTextStyle(buttonText, FontWeight.REGULAR, 18f)
                button.setTextColor(Color.WHITE)
                button.setColor(Color.parseColor("#3CBB5F"))
                button.setOnClickListener { view -> this.onOpenCourseClick(view) }

                container.addView(button)
            }
        } else if (!this.isCoursePurchased() && product != null) {
            val buttonText =
                Strings.getString("buy") + " " + Strings.getString("per") + " " + product.priceText

            return LabelBox(0, AppTypography.dp(48), null, 5).also { button ->
                button.setTextStyle(
                    buttonText,
                    FontWeight.MEDIUM,
                    18f
                )
                button.setTextColor(Color.WHITE)
                button.setColor(Color.parseColor("#FDA729"))
                button.setOnClickListener { view -> this.onBuyClick(product, view) }

                container.addView(button)
            }
        }

        return null
    }

    /**
     * An unpurchased course gets a "try" link that opens the course. A purchased course gets a
     * certificate link only when percent is exactly 100, so at 99 there is no second button.
     */
    private fun createSecondButton(container: LineContainerLayout): LineContainerLayout? {
        if (!this.isCoursePurchased()) {
            val buttonText = Strings.getString("try")
            return this.createSecondButtonContent(container, buttonText).also { button ->
                button.setOnClickListener { view -> this.onTryClick(view) }
            }
        } else if (this.isCoursePurchased()) {
            val info = this.data as TeacherCoursePreviewInfo

            // featured picks both the label and the click path in onCertificateClick.
            if (info.percent == 100) {
                val featured = info.featured
                val buttonText = Strings.getString(if (featured) "teacher_get_cert" else "teacher_generate_cert")

                return this.createSecondButtonContent(container, buttonText).also { button ->
                    button.setOnClickListener { view -> this.onCertificateClick(featured, view) }
                }
            }
        }

        return null
    }

    /**
     * Builds a text link with a right arrow 4dp after it, with both tinted the same blue and
     * centered vertically in the container.
     */
    private fun createSecondButtonContent(
        container: LineContainerLayout,
        text: String
    ): LineContainerLayout {
        val buttonContainer =
            ConstraintHelper.addLineContainer(-2, -2, null, 4, container)

        ConstraintHelper.createStyledText(
            text,
            null,
            null,
            6,
            17f
        ).also { view ->
            view.setTextColor(Color.parseColor("#3E59B9"))
            buttonContainer.addView(view)

            CachedImageView(R.drawable.ic_arrow_catalog_right, true, null, 4).also { imageView ->
                imageView.setColorFilter(Color.parseColor("#3E59B9"))
                buttonContainer.addView(imageView)

                val builder = ConstraintSet()
                builder.clone(buttonContainer)
                builder.centerVertically(
                    ConstraintHelper.connectAndGetId(6, 0, 6, builder, view),
                    0
                )
                builder.connect(
                    imageView.id,
                    ConstraintSet.START,
                    view.id,
                    ConstraintSet.END,
                    AppTypography.dp(4)
                )
                builder.centerVertically(imageView.id, 0)
                builder.applyTo(buttonContainer)
            }
        }

        return buttonContainer
    }

    private fun onBuyClick(product: Product, view: View?) {
        this.startBuy(product)
    }

    private fun onOpenCourseClick(view: View?) {
        this.openCourse()
    }

    private fun onTryClick(view: View?) {
        this.openCourse()
    }

    /**
     * A featured course opens its certificate URL in the browser; otherwise this popup closes
     * before the certificate generation popup is shown with the same info.
     */
    private fun onCertificateClick(featured: Boolean, view: View?) {
        if (featured) {
            AppContext.openInBrowser((this.data as TeacherCoursePreviewInfo).getCertificateUrl())
        } else {
            this.closePopup()

            PopupManager_getInstance().showPopup(
                TeacherGenerateCertificatePopup(this.data as TeacherCoursePreviewInfo)
            )
        }
    }

    /**
     * Touch is off and the loader is up before the purchase begins. The start and error callbacks
     * go through weakCallback, while the payment-method callback is passed as a plain reference.
     */
    private fun startBuy(product: Product) {
        AppContext.activity?.touchEnabled = false
        this.showLoader()

        PurchaseManager.instance.purchase(
            product,
            weakCallback<Unit, Function0<Unit>>(this::onBuyStarted),
            weakCallback<Unit, Function1<String, Unit>>(this::onBuyError),
            this::onPaymentMethodsLoaded
        )
    }

    /**
     * Runs when the payment method selector is cancelled; it undoes the touch lock and the loader
     * that startBuy set.
     */
    private fun onPaymentCancelled() {
        AppContext.activity?.touchEnabled = true
        this.removeLoader()
    }

    /**
     * Touch comes back on so the user can pick in the selector; the popup gets only the methods,
     * and the selection is matched back to its full entry in onPaymentMethodSelected.
     */
    private fun onPaymentMethodsLoaded(result: List<PaymentMethodForSelectData>) {
        AppContext.activity?.touchEnabled = true

        val paymentMethods = result.map { item -> item.method }

        SelectPaymentMethodPopup(paymentMethods).also { popup ->
            popup.setPaymentMethodSelectedCallback { paymentMethod ->
                this.onPaymentMethodSelected(result, paymentMethod)
            }
            popup.setCancelCallback { this.onPaymentCancelled() }

            PopupManager_getInstance().showPopup(popup)
        }
    }

    private fun onPaymentMethodSelected(
        paymentMethods: List<PaymentMethodForSelectData>,
        paymentMethod: PaymentMethod
    ) {
        // Locks touch again, then invokes the selectCallback of the first entry whose method
        // equals the chosen one.
        AppContext.activity?.touchEnabled = false
        paymentMethods
            .firstOrNull { item -> item.method == paymentMethod }
            ?.selectCallback?.invoke()
    }

    /**
     * The same wrapped onBuyCompleted is passed as both arguments, so completion runs whichever of
     * the two refreshPurchases invokes.
     */
    private fun onBuyStarted() {
        AppContext.activity?.touchEnabled = false
        with(weakCallback<Unit, Function0<Unit>>(this::onBuyCompleted)) {
            AbstractDecoder.getConfig().refreshPurchases(this, this)
        }
    }

    /**
     * Restores touch, removes the loader, shows the completion alert and then opens the course,
     * which also closes this popup.
     */
    private fun onBuyCompleted() {
        AppContext.activity?.touchEnabled = true
        this.removeLoader()

        AbstractDecoder.showAlertDialog(
            Strings.getString("purchase_cloud_completed_title"),
            Strings.getString("purchase_cloud_completed_subtitle"),
            TeacherCourseInfoPopup::class.simpleName,
            {}
        )

        this.openCourse()
    }
    /**
     * An empty error message only resets touch and the loader, with no dialog.
     */
    private fun onBuyError(error: String) {
        AppContext.activity?.touchEnabled = true
        this.removeLoader()

        if (error.length > 0) {
            AbstractDecoder.showAlertDialog(
                Strings.getString("error"),
                error,
                TeacherCourseInfoPopup::class.simpleName,
                {}
            )
        }
    }

    /**
     * Pushes TeacherCourseFragment for this course through the activity's fragment manager, then
     * closes the popup even when there is no activity.
     */
    private fun openCourse() {
        val info = this.data as TeacherCoursePreviewInfo
        AppContext.activity?.supportFragmentManager?.also { fragmentManager ->
            Strings.showFragment(fragmentManager, TeacherCourseFragment.newInstance(info), true)
        }
        this.closePopup()
    }

    /**
     * Reads purchase status from the config on each call, with no caching; the buttons keep the
     * status they had when they were built.
     */
    private fun isCoursePurchased(): Boolean {
        val info = this.data as TeacherCoursePreviewInfo
        return AbstractDecoder.getConfig().purchases.isPurchased(info.courseKey)
    }
}
