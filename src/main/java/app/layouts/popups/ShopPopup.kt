/*
 * Shows the premium shop screen. It fetches premium prices from PurchaseManager and draws one
 * tappable card per product, plus a close bar and a terms footer. A tap either opens another
 * popup, starts a purchase or offers to cancel a subscription. During a purchase, touch input is
 * turned off, turned back on while the user picks a payment method, and off again after the pick.
 * It is turned back on when the purchase fails, completes or the picker is dismissed. The
 * buyCompleted flag, set only after purchases are refreshed, decides whether closing the popup
 * calls buyCallback or cancelCallback.
 */
package app.layouts.popups

import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import android.graphics.Color
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import player.PlayerHolder
import app.evsator.PaymentMethod
import app.evsator.PaymentMethodForSelectData
import app.evsator.PlatformType
import app.evsator.Product
import app.evsator.ProductType
import app.evsator.PurchaseManager
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.onboarding.MasterOfEnglishPopupV2
import app.billing.ActivityHolder
import app.billing.DeviceInfo
import app.billing.LimitType
import app.billing.UserTracking
import com.puzzleenglish.main.R
import localization.Strings
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.cornerRadius
import app.callbacks2.setStrokeBackground
import app.callbacks2.defaultMargin
import app.callbacks2.dp
import constraints.centerInParent
import views.addItemsWithDefaults
import app.ui.util.AbstractDecoder.Companion.showAlertDialog
import app.ui.util.AbstractDecoder.Companion.getConfig

/**
 * Full-screen popup; limitType goes to BasePopup, and createContent reads it back through data to
 * log a limit-reached event.
 */
class ShopPopup(limitType: LimitType?) : BasePopup(BasePopup.PopupType.SCREEN, limitType) {

    /**
     * Close bar made in createContent; downloadCompleted pins the content under it with !!, so
     * createContent must run before prices arrive.
     */
    private var topLayout: LineContainerLayout? = null
    /**
     * Set only in onBuyCompleted and read by closePopup to choose between the buy and cancel
     * callbacks.
     */
    private var buyCompleted = false
    /**
     * The property's own setter compiles to setBuyCallback on the JVM, so the explicit function
     * below is renamed to assignBuyCallback to avoid a signature clash.
     */
    var buyCallback: (() -> Unit)? = null
    @JvmName("assignBuyCallback")
    fun setBuyCallback(value: (() -> Unit)?) { buyCallback = value }
    /**
     * Here the clash is avoided the other way round: the property setter becomes
     * assignCancelCallback, so the explicit setCancelCallback keeps its plain name.
     */
    @set:JvmName("assignCancelCallback")
    var cancelCallback: (() -> Unit)? = null
    fun setCancelCallback(value: (() -> Unit)?) { cancelCallback = value }

    /**
     * Order matters: the analytics events fire first, then the close bar is built and pinned to
     * the top, and only then does the price request start, whose success path lays out content
     * against that bar.
     */
    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // data comes from BasePopup; a limit event is logged only when the popup was opened with a
        // LimitType.
        val it = data
        if (it is LimitType) {
            // The pair from buildProductParams is split into the product id and exercise sent with
            // the limit_reached event.
            val (productId, exercise) = PlayerHolder.buildProductParams(it)
            UserTracking.trackEvent(
                "limit_reached", mapOf(
                    "product_id" to productId,
                    "exercise" to exercise
                )
            )
        }

        // Screen label shared with every logEvent call below, so shop events are grouped under the
        // same screen name.
        PlayerHolder.logScreen("06.01 shop: цены на премиум")
        UserTracking.trackEvent(
            "payment_look", mapOf(
                "product_id" to "premium"
            )
        )

        // The bar is only tied to the parent's top here; its height is fixed at 44dp inside
        // createTopLayout.
        topLayout = createTopLayout(container)
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.connect(topLayout!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.applyTo(container)

        // Starts the price request; the loader it shows stays until one of the two callbacks
        // fires.
        startDownload()
    }

    /**
     * Both outcomes remove the loader before going on, so the loader is never left over the built
     * content or over a closing popup.
     */
    private fun startDownload() {
        showLoader()
        // Success passes the product list to downloadCompleted; failure closes the shop, which
        // then runs cancelCallback because no purchase has completed.
        PurchaseManager.instance.requestPrices(
            ProductType.PREMIUM,
            weakCallback { result: List<Product> ->
                removeLoader()
                downloadCompleted(result)
            },
            weakCallback {
                removeLoader()
                downloadError()
            }
        )
    }

    /**
     * Builds the price screen in its own layout. An icon, a title, a scrolling list of cards and a
     * terms footer are stacked top to bottom. The scroll area is sized to fill whatever lies
     * between the title and the footer.
     */
    private fun downloadCompleted(products: List<Product>) {
        val contentLayout = LineContainerLayout()
        // If container is null, the new layout is never attached or constrained, but the rest of
        // the method still fills it.
        container?.addView(contentLayout)
        val parent = container
        if (parent != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(parent)
            // The top is tied to the close bar's top edge with a 22dp margin, and the height of 0
            // with the bottom tied to the parent stretches it to the bottom of the screen.
            constraintSet.connect(contentLayout.id, ConstraintSet.TOP, topLayout!!.id, ConstraintSet.TOP, dp(22))
            constraintSet.connect(contentLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.constrainHeight(contentLayout.id, 0)
            constraintSet.applyTo(parent)
        }
        val iconLayout = CachedImageView(R.drawable.ic_crown)
        contentLayout.addView(iconLayout)
        val titleStyled = StyledTextView(Strings.localized("premium_shop_title_v2"), FontWeight.MEDIUM)
        titleStyled.textSize = 24.0f
        titleStyled.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleStyled.setTextColor(Color.parseColor("#111111"))
        contentLayout.addView(titleStyled)
        val scrollLayout = ScrollContainer()
        contentLayout.addView(scrollLayout)
        // Cards are stacked in this wrap-content container inside the scroll view.
        val buyItemsContainer = LineContainerLayout(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        )
        buyItemsContainer.apply {
            // Turning off child clipping lets content that a card draws past its own bounds, such
            // as the discount badge pulled up and right with negative margins, show instead of
            // being cut off.
            setClipChildren(false)
        }
        scrollLayout.addView(buyItemsContainer)

        // The flag passed is true when at least one product has the STORE platform, and only then
        // is the store note shown above the terms link.
        val termsLayout = createTermsOfUseLayout(
            contentLayout,
            products.firstOrNull { it.platform == PlatformType.STORE } != null
        )
        val constraintSet = ConstraintSet()
        constraintSet.clone(contentLayout)
        constraintSet.connect(iconLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.centerHorizontally(iconLayout.id, 0)
        constraintSet.constrainWidth(iconLayout.id, dp(100))
        constraintSet.constrainHeight(iconLayout.id, dp(100))
        // Tablets get a fixed 500dp title centred; phones stretch it edge to edge with a width of
        // 0 (match constraints).
        if (DeviceInfo.isTablet) {
            constraintSet.constrainWidth(titleStyled.id, dp(500))
            constraintSet.centerHorizontally(titleStyled.id, 0)
        } else {
            constraintSet.connect(titleStyled.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(titleStyled.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.constrainWidth(titleStyled.id, 0)
        }
        constraintSet.connect(titleStyled.id, ConstraintSet.TOP, iconLayout.id, ConstraintSet.BOTTOM, dp(6))
        constraintSet.connect(scrollLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(scrollLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(scrollLayout.id, ConstraintSet.TOP, titleStyled.id, ConstraintSet.BOTTOM, dp(4))
        // The scroll area's top is tied to the title and its bottom to the footer, with height 0,
        // so it takes exactly the space left between them.
        constraintSet.connect(scrollLayout.id, ConstraintSet.BOTTOM, termsLayout.id, ConstraintSet.TOP)
        constraintSet.constrainWidth(scrollLayout.id, 0)
        constraintSet.constrainHeight(scrollLayout.id, 0)
        constraintSet.connect(termsLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(termsLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(termsLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.constrainWidth(termsLayout.id, 0)
        constraintSet.applyTo(contentLayout)

        // Only products with a positive discount can be recommended.
        val discountedProducts = products.filter { it.discountPercent > 0 }
        // The largest discount wins. For discounts 0, 15 and 30, the 30 percent product gets the
        // highlighted border. With no discounts this is null and no card is recommended.
        val discountedProduct = discountedProducts.maxByOrNull { it.discountPercent }
        // Cards keep the order of the products list; recommended is decided by == against the
        // chosen product.
        val purchaseItems = products.map { product ->
            createPurchaseLayout(buyItemsContainer, product, product == discountedProduct)
        }
        purchaseItems.addItemsWithDefaults(
            buyItemsContainer,
            topMargin = defaultMargin(),
            bottomMargin = defaultMargin(),
            spacing = defaultMargin()
        )
    }

    /**
     * A failed price request just closes the shop, with no error shown.
     */
    private fun downloadError() {
        closePopup()
    }

    /**
     * Builds one product card. Its border and fill are chosen by platform and availability, its
     * centred text is assembled from coloured spans, and an optional line of tags and a discount
     * badge are added. The card is also sized and positioned inside container, so container must
     * already be its parent.
     */
    private fun createPurchaseLayout(
        container: LineContainerLayout,
        product: Product,
        recommended: Boolean
    ): LineContainerLayout {
        val white = Color.WHITE
        val layout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        // Every card, including unavailable ones, forwards taps to startBuy, which decides what a
        // tap means.
        layout.setOnClickListener {
            startBuy(product)
        }
        container.addView(layout)
        val subscribed = product.subscribed
        val available = product.isAvailable
        // The MASTER_OF_ENGLISH platform is checked first, so such a card gets the blue stroke
        // whatever its availability or discount.
        if (product.platform == PlatformType.MASTER_OF_ENGLISH) {
            layout.setStrokeBackground(cornerRadius(), Color.WHITE, dp(2), Color.parseColor("#3E59B9"))
        } else if (!available) {
            // Unavailable products (already bought) get a solid filled background instead of a
            // stroke, and their text is drawn in white below.
            layout.setCornerRadiusAndColor(cornerRadius(), Color.parseColor("#3CBB5F"))
        } else if (!available) {
            layout.setCornerRadiusAndColor(cornerRadius(), Color.parseColor("#DCE7FF"))
        } else if (recommended) {
            layout.setStrokeBackground(cornerRadius(), Color.WHITE, dp(2), Color.parseColor("#3E59B9"))
        } else {
            layout.setStrokeBackground(cornerRadius(), Color.WHITE, dp(2), Color.parseColor("#DEDEDE"))
        }

        // The header text is a list of spans, each with its own font weight, size and colour,
        // rendered together by setSpannableText.
        val text = if (product.platform == PlatformType.MASTER_OF_ENGLISH) {
            listOf(
                TextSpannableSubstring(
                    product.title ?: "",
                    FontSpan(FontWeight.MEDIUM, 18),
                    Color.parseColor("#3E59B9")
                )
            )
        } else if (!available) {
            // For an already-bought product, the first line joins title, the localized "per" word
            // and price. A second line follows, chosen by whether it is a subscription, and
            // subscriptions add a third line with the cancel hint.
            val titleText = product.title + " " + Strings.localized("per") + " " + product.priceText
            val purchasedText = "\n" + Strings.localized(
                if (subscribed) "subscription_already_buy" else "consumable_already_buy"
            )
            val cancelText = if (subscribed) {
                "\n" + Strings.localized("to_cancel")
            } else {
                null
            }
            if (cancelText != null) {
                listOf(
                    TextSpannableSubstring(titleText, FontSpan(FontWeight.MEDIUM, 18), white),
                    TextSpannableSubstring(purchasedText, FontSpan(FontWeight.REGULAR, 12), white),
                    TextSpannableSubstring(cancelText, FontSpan(FontWeight.REGULAR, 12), white)
                )
            } else {
                listOf(
                    TextSpannableSubstring(titleText, FontSpan(FontWeight.MEDIUM, 18), white),
                    TextSpannableSubstring(purchasedText, FontSpan(FontWeight.REGULAR, 12), white)
                )
            }
        } else if (!available) {
            listOf(TextSpannableSubstring(
                product.title + " " + Strings.localized("per") + " " + product.priceText,
                FontSpan(FontWeight.MEDIUM, 18),
                Color.parseColor("#94ACE1")
            ))
        } else if (product.discountPercent > 0 && available) {
            // Discounted available products show the current price, then an "old price" line whose
            // value comes from fullPrice when present.
            val titleText = product.title + " " + Strings.localized("per") + " " + product.priceText
            val oldPriceText = "\n" + Strings.localized("old_price") + " "
            val fullPrice = product.fullPrice
            val pricePrefix = if (fullPrice != null) {
                fullPrice.formattedPrice
            } else {
                val total = product.stats?.total
                // Without fullPrice, the old price is built from stats.total and a currency label
                // picked by platform. For example, a total of 990 on DESKTOP gives "990 ₽", and on
                // other platforms "990 RUB", joined by a non-breaking space.
                val currency = if (product.platform == PlatformType.DESKTOP) "₽" else "RUB"
                "$total\u00A0$currency"
            }
            listOf(
                TextSpannableSubstring(titleText, FontSpan(FontWeight.MEDIUM, 18), Color.parseColor("#3E59B9")),
                TextSpannableSubstring(oldPriceText, FontSpan(FontWeight.REGULAR, 12), Color.parseColor("#3E59B9")),
                TextSpannableSubstring(pricePrefix, FontSpan(FontWeight.REGULAR, 12), Color.parseColor("#3E59B9"))
            )
        } else {
            listOf(TextSpannableSubstring(
                product.title + " " + Strings.localized("per") + " " + product.priceText,
                FontSpan(FontWeight.MEDIUM, 18),
                Color.parseColor("#3E59B9")
            ))
        }
        // A null tags map leaves tagTexts null, which the check below treats the same as an empty
        // one.
        val tagTexts = product.tags?.map {
            it.value
        }
        // Tag values are shown one per line, and only on available products. For tags with values
        // "A" and "B", the description is "A\nB".
        val descriptionText = if (tagTexts != null && tagTexts.isNotEmpty() && available && available) {
            tagTexts.joinToString("\n")
        } else {
            null
        }
        val header = StyledTextView()
        header.setSpannableText(text)
        header.textAlignment = View.TEXT_ALIGNMENT_CENTER
        layout.addView(header)
        // The description view is created and added only when there is text, so desc may be null
        // and is dropped before layout.
        val desc = if (descriptionText != null) {
            val descView = StyledTextView(descriptionText)
            descView.textSize = 14.0f
            descView.setTextColor(Color.parseColor("#111111"))
            descView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            layout.addView(descView)
            descView
        } else {
            null
        }

        val containerSet = ConstraintSet()
        containerSet.clone(container)
        // The card width follows the same tablet/phone rule as the title, with 30dp side margins
        // on phones.
        if (DeviceInfo.isTablet) {
            containerSet.constrainWidth(layout.id, dp(500))
            containerSet.centerHorizontally(layout.id, 0)
        } else {
            containerSet.connect(layout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dp(30))
            containerSet.connect(layout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp(30))
            containerSet.constrainWidth(layout.id, 0)
        }
        // Cards are at least 64dp tall even when the text is short.
        containerSet.getConstraint(layout.id).layout.heightMin = dp(64)
        containerSet.applyTo(container)

        // The header always comes first, so it sits above the description when both exist.
        val textViews = listOf(header, desc).filterNotNull()

        val textSet = ConstraintSet()
        textSet.clone(layout)
        for (view in textViews) {
            textSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin())
            textSet.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin())
            textSet.constrainWidth(view.id, 0)
        }
        textSet.applyTo(layout)

        // The text views are handed over in header-then-description order, with 20dp above and
        // below and 6dp between them.
        textViews.addItemsWithDefaults(layout, topMargin = dp(20), bottomMargin = dp(20), spacing = dp(6))

        // The badge is added only for available discounted products, matching the condition for
        // the old-price line.
        if (product.discountPercent > 0 && available && available) {
            val discountContainer = LineContainerLayout(width = dp(60), height = dp(27))
            discountContainer.setBackgroundColor(Color.TRANSPARENT)
            layout.addView(discountContainer)
            discountContainer.addView(CachedImageView(R.drawable.ic_discount_back))
            val discountText = StyledTextView("-" + product.discountPercent + "%", FontWeight.BOLD)
            discountText.textSize = 14.0f
            discountText.setTextColor(Color.WHITE)
            discountContainer.addView(discountText)

            val badgeSet = ConstraintSet()
            badgeSet.clone(layout)
            // Negative margins push the 60x27dp badge 6dp past the card's right edge and 11dp
            // above its top.
            badgeSet.connect(discountContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp(-6))
            badgeSet.connect(discountContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp(-11))
            badgeSet.applyTo(layout)

            val badgeTextSet = ConstraintSet()
            badgeTextSet.clone(discountContainer)
            badgeTextSet.connect(discountText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp(2))
            // The percentage text is centred horizontally in the badge with a 2dp start offset,
            // and 2dp from its top.
            badgeTextSet.center(discountText.id, 0, ConstraintSet.START, dp(2), 0, ConstraintSet.END, 0, 0.5f)
            badgeTextSet.applyTo(discountContainer)
        }

        return layout
    }

    /**
     * Builds the 44dp-high top bar holding a 64dp-wide close button pinned to its top-start
     * corner.
     */
    private fun createTopLayout(container: LineContainerLayout): LineContainerLayout {
        val buttonWidth = dp(64)
        val layoutHeight = dp(44)
        val parentLayout = LineContainerLayout(height = layoutHeight)
        container.addView(parentLayout)
        val closeButtonLayout = LineContainerLayout(width = buttonWidth, height = layoutHeight)
        // Goes through closePopup, so closing here also fires cancelCallback or buyCallback and
        // logs the close event.
        closeButtonLayout.setOnClickListener { closePopup() }
        parentLayout.addView(closeButtonLayout)
        val closeIcon = CachedImageView(R.drawable.ic_close_navigation_panel, true)
        closeButtonLayout.addView(closeIcon)
        centerInParent(closeButtonLayout, closeIcon)

        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)
        constraintSet.connect(closeButtonLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(closeButtonLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.applyTo(parentLayout)
        return parentLayout
    }

    /**
     * Builds the footer: an optional store note above an underlined terms link. The link sits
     * defaultMargin above the bottom, and the note, when present, spans the same width as the
     * link.
     */
    private fun createTermsOfUseLayout(container: LineContainerLayout, multipleStores: Boolean) : LineContainerLayout {
        val parentLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(parentLayout)
        // Any ordinal other than the two listed still adds the view, with empty text.
        val storeText = if (multipleStores) {
            // Store-specific note, chosen by the store enum's ordinal
            val storeNote = when (DeviceInfo.store.ordinal) {
                1 -> Strings.localized("subscription_all_include_google")
                2 -> Strings.localized("subscription_all_include_huawei")
                else -> ""
            }
            val text = StyledTextView(storeNote)
            text.textSize = 12.0f
            text.setTextColor(Color.parseColor("#B3B3B3"))
            parentLayout.addView(text)
            text
        } else {
            null
        }
        val spannableString = SpannableString(Strings.localized("please_read_terms_and_policy"))
        // The underline span covers the whole string, from 0 to its length.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        val termsText = StyledTextView()
        termsText.text = spannableString
        termsText.setTextColor(Color.parseColor("#B3B3B3"))
        termsText.textSize = 12.0f
        // A method reference to onTermsClicked, which logs an event and opens the terms link.
        termsText.setOnClickListener(::onTermsClicked)
        parentLayout.addView(termsText)

        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)
        // Same width rule as the cards: 500dp centred on tablets, 30dp side margins on phones.
        if (DeviceInfo.isTablet) {
            constraintSet.constrainWidth(termsText.id, dp(500))
            constraintSet.centerHorizontally(termsText.id, 0)
        } else {
            constraintSet.connect(termsText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dp(30))
            constraintSet.connect(termsText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp(30))
            constraintSet.constrainWidth(termsText.id, 0)
        }
        constraintSet.connect(termsText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, defaultMargin())
        // With a note, the link's top hangs 10dp under the note, and the note sits 4dp from the
        // top. Without one, the link takes the 4dp top margin itself.
        if (storeText != null) {
            constraintSet.connect(storeText.id, ConstraintSet.START, termsText.id, ConstraintSet.START)
            constraintSet.connect(storeText.id, ConstraintSet.END, termsText.id, ConstraintSet.END)
            constraintSet.constrainWidth(storeText.id, 0)
            constraintSet.connect(storeText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp(4))
            constraintSet.connect(termsText.id, ConstraintSet.TOP, storeText.id, ConstraintSet.BOTTOM, dp(10))
        } else {
            constraintSet.connect(termsText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp(4))
        }
        constraintSet.applyTo(parentLayout)
        return parentLayout
    }

    /**
     * The view argument is unused; it is there so the method fits the click listener signature.
     */
    private fun onTermsClicked(view: View) {
        PlayerHolder.logEvent("06.01 shop: цены на премиум", "05 условия пользовательского соглашения")
        Strings.openTermsLink()
    }

    /**
     * Decides what a card tap does. MASTER_OF_ENGLISH cards swap this popup for another one.
     * Available products start a purchase. Unavailable subscriptions open the cancel screen. An
     * unavailable non-subscription product does nothing.
     */
    private fun startBuy(product: Product) {
        // The shop is closed before the other popup is shown, so cancelCallback runs first.
        if (product.platform == PlatformType.MASTER_OF_ENGLISH) {
            closePopup()
            PopupManager_getInstance().showPopup(MasterOfEnglishPopupV2())
            return
        }
        // Available products go through the purchase flow below and return, so the subscription
        // check further down applies only to unavailable ones.
        val available = product.isAvailable
        if (available && available) {
            // Purchase type ordinals: month, year, forever
            val subscriptionPlanName = when (product.billingType?.ordinal) {
                0 -> "премиум на месяц"
                1 -> "премиум на год"
                2 -> "премиум навсегда"
                else -> null
            }
            if (subscriptionPlanName != null) {
                PlayerHolder.logEvent("06.01 shop: цены на премиум", subscriptionPlanName)
            }
            // Touch is turned off and the loader shown until one of the purchase callbacks turns
            // it back on.
            ActivityHolder.activity?.touchEnabled = false
            showLoader()
            // The callbacks are, in order: purchase ready, error with a code, and a payment-method
            // list. The last is not wrapped in weakCallback, unlike the first two.
            PurchaseManager.instance.purchase(
                product,
                weakCallback { onBuyPrepared() },
                weakCallback { code: String -> handleBuyError(code) },
                { options: List<PaymentMethodForSelectData> -> onPaymentMethodsLoaded(options) }
            )
            // Returning here keeps a successful purchase start from also reaching the subscription
            // branch.
            return
        }
        // Only when the cancel screen reports completion does the shop close; if the user backs
        // out of it, the shop stays open.
        if (product.subscribed) {
            val popup = CancelSubscriptionPopup(product)
            popup.setCancelCompletedCallback {
                closePopup()
            }
            PopupManager_getInstance().showPopup(popup)
        }
    }

    /**
     * Touch is turned back on so the user can use the payment-method picker, while the loader
     * stays under it.
     */
    private fun onPaymentMethodsLoaded(options: List<PaymentMethodForSelectData>) {
        ActivityHolder.activity?.touchEnabled = true
        val popup = SelectPaymentMethodPopup(options.map { option -> option.method })
        // The picker works only with the methods; the full options list is kept in this closure so
        // the chosen method can be mapped back to its option.
        popup.setPaymentMethodSelectedCallback { onPaymentMethodSelected(options, it) }
        popup.setCancelCallback { onPaymentMethodsDismissed() }
        PopupManager_getInstance().showPopup(popup)
    }

    private fun onPaymentMethodsDismissed() {
        ActivityHolder.activity?.touchEnabled = true
        removeLoader()
    }

    /**
     * Touch is turned off again while the chosen option's own callback continues the purchase.
     */
    private fun onPaymentMethodSelected(options: List<PaymentMethodForSelectData>, method: PaymentMethod) {
        ActivityHolder.activity?.touchEnabled = false
        // The first option whose method equals the choice is used; if none matches, nothing is
        // invoked.
        val option = options.firstOrNull { option -> option.method == method }
        option?.selectCallback?.invoke()
    }

    /**
     * Once the purchase is ready, the purchases list is refreshed before the shop treats the buy
     * as done.
     */
    private fun onBuyPrepared() {
        ActivityHolder.activity?.touchEnabled = false
        val onReloaded = weakCallback { onBuyCompleted() }
        // The same callback is used for success and failure, so onBuyCompleted runs whether or not
        // the refresh succeeds.
        getConfig().refreshPurchases(onReloaded, onReloaded)
    }

    /**
     * The error code itself is the dialog message, under a localized title.
     */
    private fun showBuyError(code: String) {
        showAlertDialog(Strings.localized("error"), code, this::class.simpleName) {}
    }

    /**
     * Restores touch and removes the loader for every error, but shows a dialog only for a
     * non-empty code.
     */
    private fun handleBuyError(code: String) {
        ActivityHolder.activity?.touchEnabled = true
        removeLoader()
        // The dialog is posted on the container with a 300 ms delay; if container is null, no
        // dialog is shown.
        if (code.isNotEmpty()) {
            container?.postDelayed({ showBuyError(code) }, 300L)
        }
    }

    /**
     * Sets buyCompleted before closing, so closePopup calls buyCallback instead of cancelCallback.
     */
    private fun onBuyCompleted() {
        ActivityHolder.activity?.touchEnabled = true
        removeLoader()
        buyCompleted = true

        showAlertDialog(
            Strings.localized("purchase_cloud_completed_title"),
            Strings.localized("purchase_cloud_completed_subtitle"),
            ShopPopup::class.simpleName
        ) {}
        // The shop closes right after the success dialog is requested.
        closePopup()
    }

    /**
     * Every way of closing comes through here: the close button, a failed price load, the
     * MASTER_OF_ENGLISH switch, a finished cancellation and a completed purchase.
     */
    override fun closePopup() {
        super.closePopup()
        // Exactly one callback runs per close: buy when a purchase finished, cancel otherwise.
        if (buyCompleted) {
            buyCallback?.invoke()
        } else {
            cancelCallback?.invoke()
        }
        // The close event is logged after the callbacks, on every close.
        PlayerHolder.logEvent("06.01 shop: цены на премиум", "01 закрыть")
    }
}
