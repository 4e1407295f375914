/*
 * Runs one of several small callbacks chosen by lambdaId, using the two captured values and the
 * single argument given to invoke. Each branch casts those three values to the types it expects,
 * does its work, and returns Unit. The work covers filling in a ConstraintSet, opening a timezone
 * popup, decoding favorites, reporting a purchase to analytics, filtering payment methods, picking
 * lesson reminders, caching a localization file, and handling sign-in responses. The two secondary
 * constructors fix the id at 27 or 26, so the caller only supplies the callbacks. Any id not
 * matched by a numbered branch runs the final branch, which maps course plans into key and course
 * pairs.
 */
package androidx.compose.foundation.lazy.layout

import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.AuthManager
import app.evsator.Book
import app.evsator.Book2
import app.evsator.CheckRule
import app.evsator.CoursePlan
import evsator.DayPreview
import app.evsator.DesktopPaymentMethodWithMerchantConfig
import app.evsator.ExercisePreview
import app.evsator.FavoriteResult
import app.evsator.FavoriteType
import app.evsator.TranslatePreview
import app.evsator.VideoPuzzleEntry
import app.evsator.MentorScheduleApi
import app.evsator.MusicTrack
import app.evsator.MentorContact as NotificationSetting
import app.evsator.NotificationType
import evsator.ObjectSetHelper
import app.evsator.PaymentMethod
import app.evsator.PodcastPreview
import app.evsator.QuizPayload
import app.evsator.ResultCallback
import evsator.TodayMarker
import app.evsator.LevelTestHistory
import app.evsator.Skill
import app.evsator.LessonBookingRecord
import app.evsator.UserNotificationsGroup
import app.layouts.CachedImageView
import app.layouts.LabeledArrowView
import app.layouts.LayoutLambdas
import app.layouts.LineContainerLayout
import app.layouts.PhoneNumberInputLayout
import app.layouts.PhraseMasterLayout
import app.layouts.TimezonePickerView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.UTCSelectorPopup
import app.callbacks6.ConfirmRegistrationLessonPopupFunction
import constraints.ConstraintHelper
import app.billing.StringState as ApiResponse
import core.BuildConfig
import network.JsonParser
import app.dispatch.SwitchFunction
import app.billing.CallbackInvoker
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.BaseFragmentCallback
import app.callbacks2.NavigationAction
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import app.layouts.PETextViewSpannableSubstring
import app.evsator.BaseItem
import android.os.Bundle
import android.os.Parcelable
import analytics.AppAnalytics
import app.evsator.AnalyticsPurchaseData
import app.evsator.Product
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.ecommerce.ECommerceAmount
import io.appmetrica.analytics.ecommerce.ECommerceCartItem
import io.appmetrica.analytics.ecommerce.ECommerceEvent
import io.appmetrica.analytics.ecommerce.ECommerceOrder
import io.appmetrica.analytics.ecommerce.ECommercePrice
import io.appmetrica.analytics.ecommerce.ECommerceProduct
import tasks.SuspendTask
import utils.CommonUtils
import app.evsator.GameState
import app.evsator.DanetkaWord
import app.evsator.LocalizationFile
import app.evsator.LocalizationManager
import app.billing.FileUtils
import app.evsator.part
import app.evsator.version
import kotlinx.serialization.json.jsonObject

// Holds the bodies of several small lambdas; lambdaId selects which one runs.
class zzal(val lambdaId: Int, val capturedFirst: Any?, val capturedSecond: Any?) : Function1<Any?, Any?> {

    /**
     * Fixes the id at 27, so invoke treats its argument as an auth response and hands it to
     * AuthManager with these two callbacks.
     */
    constructor(onSuccess: BaseFragmentCallback, onError: NavigationAction) : this(27, onSuccess, onError)

    /**
     * Fixes the id at 26. The first argument is the error callback and the second runs after
     * login, which is the reverse of the order in the id 27 constructor.
     */
    constructor(onError: ConfirmRegistrationLessonPopupFunction, onLoggedIn: ConfirmRegistrationLessonPopupFunction) : this(26, onError, onLoggedIn)

    /**
     * The captured values are stored as Any?, so casts to generic function and list types cannot
     * be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // A captured value or argument of the wrong type throws ClassCastException at the first
        // cast of the chosen branch. Ids with no branch of their own, such as 12 or 17, fall
        // through to else.
        return when (lambdaId) {
            8 -> {
                val arrow = capturedFirst as LabeledArrowView
                val image = capturedSecond as CachedImageView
                val set = p1 as ConstraintSet
                // The label is pinned to the parent's start and the image to its end, each with
                // the inner margin, and both are centered vertically. This places them at opposite
                // ends of one row.
                set.connect(arrow.label.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.innerMargin())
                set.centerVertically(arrow.label.getId(), ConstraintSet.PARENT_ID)
                set.connect(image.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.innerMargin())
                set.centerVertically(image.getId(), ConstraintSet.PARENT_ID)
                // The id returned by ConstraintHelper.constrainWidth, called with the image, 15
                // and the image id, is given a height of 15 dp.
                set.constrainHeight(ConstraintHelper.constrainWidth(image, 15, image.getId(), set), AppTypography.dp(15))
                Unit
            }
            9 -> {
                val line = capturedFirst as LineContainerLayout
                val input = capturedSecond as PhoneNumberInputLayout
                val set = p1 as ConstraintSet
                // The also block first pins the line's start to the parent start and then passes
                // the same id on. The line's top is then tied to the edit text's top.
                set.connect(line.getId().also { set.connect(it, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START) }, ConstraintSet.TOP, input.editText.getId(), ConstraintSet.TOP)
                set.connect(line.getId(), ConstraintSet.BOTTOM, input.editText.getId(), ConstraintSet.BOTTOM)
                // MATCH_CONSTRAINT lets the top and bottom constraints decide the height, so the
                // line spans exactly the height of the edit text.
                set.constrainHeight(line.getId(), ConstraintSet.MATCH_CONSTRAINT)
                Unit
            }
            10 -> {
                val layout = capturedFirst as PhraseMasterLayout
                val ref = capturedSecond as kotlin.jvm.internal.Ref.FloatRef
                val set = p1 as ConstraintSet
                // BuildConfig.dev decides whether the fraction is applied to width or to height. A
                // value of 0.5 makes the level layout half of the parent in that dimension.
                if (BuildConfig.dev) {
                    val id = layout.autoLevelLayout.getId()
                    // ref is a FloatRef, so the fraction used is whatever element holds when this
                    // set is applied, not its value when the lambda was built.
                    set.constrainPercentWidth(id, ref.element)
                } else {
                    val id = layout.autoLevelLayout.getId()
                    set.constrainPercentHeight(id, ref.element)
                }
                Unit
            }
            11 -> {
                val timezones = capturedFirst as ArrayList<List<PETextViewSpannableSubstring>>
                val selector = capturedSecond as TimezonePickerView
                val sourceView = p1 as LineContainerLayout
                // The popup gets a width of 384 dp together with the timezone rows, and is
                // anchored to the line view that was clicked.
                val popup = UTCSelectorPopup(Pair(AppTypography.dp(384), timezones), sourceView)
                // The chosen time is routed to a LayoutLambdas built with id 18 and the picker
                // view.
                popup.timeSelectedCallback = LayoutLambdas(18, selector)
                PopupManager_getInstance().showPopup(popup)
                // The opened callback is optional and runs only after the popup has been handed to
                // the manager.
                selector.selectorPopupOpenedCallback?.invoke()
                Unit
            }
            15 -> {
                val invoker = capturedFirst as app.callbacks.CompletionCallback
                val key = capturedSecond as String
                // The argument must be a boxed Int. It is forwarded together with the captured
                // key.
                val value = p1 as Int
                invoker.invoke(key, value)
                Unit
            }
            16 -> {
                val book = capturedFirst as Book
                val entryId = capturedSecond as String
                p1 as Boolean
                // The page index advances by one on every call, whatever Boolean was passed, and
                // then the page event is sent with the entry id.
                book.pageIndex++
                Book.sendPageEvent(book, entryId)
                Unit
            }
            18 -> {
                val state = capturedFirst as GameState
                val onDone = capturedSecond as Function0<*>
                val words = p1 as List<*>
                // The cast to List<DanetkaWord> is unchecked, so a wrong element type only fails
                // later, when an element is used.
                state.addWords(words as List<DanetkaWord>)
                // onDone runs after the words have been added, so it sees the updated state.
                onDone()
                Unit
            }
            20 -> {
                val callback = capturedFirst as Function1<Any?, Any?>
                val favoriteType = capturedSecond as FavoriteType
                val entries = p1 as List<CheckRule>
                val items = ArrayList<Any>()
                // Each entry's data is encoded back to a JSON string and decoded with the
                // serializer for its type. For example, a SONG entry becomes a MusicTrack. Types
                // with no branch here give null and are skipped.
                for (entry in entries) {
                    val data = entry.data
                    val decoded: Any? = when (entry.type) {
                        FavoriteType.VIDEOPUZZLE -> {
                            val serializer = VideoPuzzleEntry.serializer()
                            // The nullable element serializer accepts null data and encodes it as
                            // JSON null before it is decoded.
                            JsonParser.decode(JsonParser.json.encodeToString(JsonElement.serializer().nullable, data), serializer)
                        }
                        FavoriteType.EXERCISE -> {
                            val serializer = ExercisePreview.serializer()
                            JsonParser.decode(JsonParser.json.encodeToString(JsonElement.serializer().nullable, data), serializer)
                        }
                        FavoriteType.TRANSLATE -> {
                            val serializer = TranslatePreview.serializer()
                            JsonParser.decode(JsonParser.json.encodeToString(JsonElement.serializer().nullable, data), serializer)
                        }
                        FavoriteType.BOOK -> {
                            val serializer = Book2.serializer()
                            JsonParser.decode(JsonParser.json.encodeToString(JsonElement.serializer().nullable, data), serializer)
                        }
                        FavoriteType.PODCAST -> {
                            val serializer = PodcastPreview.serializer()
                            JsonParser.decode(JsonParser.json.encodeToString(JsonElement.serializer().nullable, data), serializer)
                        }
                        FavoriteType.SONG -> {
                            val serializer = MusicTrack.Companion.serializer()
                            JsonParser.decode(JsonParser.json.encodeToString(JsonElement.serializer().nullable, data), serializer)
                        }
                        else -> null
                    }
                    // Only entries that decoded to a value are kept. An empty input still reaches
                    // the callback, with an empty item list.
                    if (decoded != null) {
                        items.add(decoded)
                    }
                }
                // The result is labelled with the captured favoriteType, not with each entry's own
                // type.
                callback(FavoriteResult(favoriteType, items))
                Unit
            }
            21 -> {
                val product = capturedFirst as Product
                val onComplete = capturedSecond as Function0<*>
                val orderId = p1 as String
                // The purchase data is built from the product and the order id. Every analytics
                // field below is read from it.
                val purchase = AnalyticsPurchaseData(product, orderId)
                val coupon = purchase.coupon
                val currency = purchase.currency
                val itemBundle = Bundle().apply {
                    putString("item_id", purchase.itemId)
                    putString("item_name", purchase.itemName)
                    putString("item_category", purchase.itemCategory)
                    putString("item_brand", purchase.itemBrand)
                    // A missing price is reported as 0.0.
                    putDouble("price", purchase.price ?: 0.0)
                }
                val analytics = AppAnalytics.firebaseAnalytics
                // The Firebase purchase event is sent only when an analytics instance exists. The
                // AppMetrica reports below are sent either way.
                if (analytics != null) {
                    val parameters = Bundle().apply {
                        putString("transaction_id", orderId)
                        putString("affiliation", purchase.affiliation)
                        putString("currency", currency)
                        putDouble("value", purchase.value)
                        // Tax and shipping are always reported as zero.
                        putDouble("tax", 0.0)
                        putDouble("shipping", 0.0)
                        putString("coupon", coupon)
                        putParcelableArray("items", arrayOf<Parcelable>(itemBundle))
                    }
                    analytics.logEvent("purchase", parameters)
                }
                // The same payload map is attached to both the product and the order.
                val payload = mapOf(Pair("configuration", "landscape"), Pair("full_screen", "true"))
                val actualPrice = ECommercePrice(ECommerceAmount(purchase.price ?: 0.0, currency))
                val originalPrice = ECommercePrice(ECommerceAmount(purchase.originalPrice ?: 0.0, currency))
                val eCommerceProduct = ECommerceProduct(purchase.itemId)
                eCommerceProduct.setActualPrice(actualPrice)
                eCommerceProduct.setOriginalPrice(originalPrice)
                eCommerceProduct.setPromocodes(AppAnalytics.listOfOne(coupon))
                eCommerceProduct.setName(purchase.itemName)
                eCommerceProduct.setCategoriesPath(AppAnalytics.listOfOne(purchase.itemCategory))
                eCommerceProduct.setPayload(payload)
                // The cart holds a single unit at the actual price.
                val cartItem = ECommerceCartItem(eCommerceProduct, actualPrice, 1.0)
                val order = ECommerceOrder(orderId, AppAnalytics.listOfOne(cartItem))
                order.setPayload(payload)
                // A begin-checkout event and then a purchase event are reported for the same
                // order.
                val beginCheckout = ECommerceEvent.beginCheckoutEvent(order)
                AppMetrica.reportECommerce(beginCheckout)
                val purchaseEvent = ECommerceEvent.purchaseEvent(order)
                AppMetrica.reportECommerce(purchaseEvent)
                // onComplete is not called here. It is wrapped in a SuspendTask with id 5 and
                // handed to CommonUtils.launchOnMain.
                CommonUtils.launchOnMain(SuspendTask(onComplete, null, 5))
                Unit
            }
            22 -> {
                val filterCallback = capturedFirst as ResultCallback
                val onFailure = capturedSecond as CallbackInvoker
                val response = p1 as ApiResponse
                // A false response.value, or a body that decodes to null, calls onFailure and
                // never reaches the filter callback.
                if (response.value) {
                    val providers = JsonParser.decode(response.body, ListSerializer(QuizPayload.Companion.serializer())) as List<QuizPayload>?
                    if (providers != null) {
                        val methods = ArrayList<DesktopPaymentMethodWithMerchantConfig>()
                        for (provider in providers) {
                            val options = provider.options
                            val config = provider.config
                            val providerMethods = ArrayList<DesktopPaymentMethodWithMerchantConfig>()
                            val name = provider.name
                            // Custom card payments need a "card_custom" option without its own merchant config.
                            val hasCustomCard = name == "cloudpayments" &&
                                options?.firstOrNull { option -> option.type == "card_custom" && option.merchantConfig == null } != null
                            // Yandex Pay is offered only when none of its options carries a merchant config.
                            val isYandexPay = name == "yandexpay" &&
                                options?.firstOrNull { option -> option.merchantConfig != null } == null
                            // The two name checks exclude each other. A cloudpayments provider
                            // with a card_custom option adds CLOUDPAYMENTS and CLOUDPAYMENTS_SOM
                            // in that order. A qualifying yandexpay provider adds only YANDEXPAY.
                            // Each method carries the provider's config.
                            if (hasCustomCard) {
                                providerMethods.add(DesktopPaymentMethodWithMerchantConfig(PaymentMethod.CLOUDPAYMENTS, config))
                            }
                            if (isYandexPay) {
                                providerMethods.add(DesktopPaymentMethodWithMerchantConfig(PaymentMethod.YANDEXPAY, config))
                            }
                            if (hasCustomCard) {
                                providerMethods.add(DesktopPaymentMethodWithMerchantConfig(PaymentMethod.CLOUDPAYMENTS_SOM, config))
                            }
                            methods.addAll(providerMethods)
                        }
                        // Duplicates are removed by method and the first occurrence wins. If two
                        // providers both add CLOUDPAYMENTS, the earlier provider's config is kept.
                        val seen = HashSet<Any?>()
                        val result = ArrayList<DesktopPaymentMethodWithMerchantConfig>()
                        for (method in methods) {
                            if (seen.add(method.method)) {
                                result.add(method)
                            }
                        }
                        // An empty list is still passed to filterCallback, not treated as a
                        // failure.
                        filterCallback(result)
                    } else {
                        onFailure()
                    }
                } else {
                    onFailure()
                }
                Unit
            }
            24 -> {
                val plan = capturedFirst as LessonBookingRecord
                val callback = capturedSecond as ConfirmRegistrationLessonPopupFunction
                val groups = p1 as List<*>
                // Only the first group of type LESSONS is used. Any later LESSONS groups and all
                // other groups are ignored.
                val lessonsGroup = groups.firstOrNull { group -> (group as UserNotificationsGroup).type == NotificationType.LESSONS } as UserNotificationsGroup?
                val hourReminders = lessonsGroup?.let { group ->
                    group.notifications.flatten().filter { setting -> (setting as NotificationSetting).channelKey.endsWith("_1h", ignoreCase = true) }
                }
                // The callback receives the captured plan together with the reminders, which may
                // be null or empty.
                callback(ObjectSetHelper(plan, hourReminders))
                Unit
            }
            25 -> {
                val manager = capturedFirst as LocalizationManager
                val file = capturedSecond as LocalizationFile
                val language = file.language
                val response = p1 as ApiResponse
                if (response.value) {
                    // A failed response, a body that does not parse, or a missing root-key section
                    // ends the call without caching anything and without any callback.
                    val root = JsonParser.parse(response.body)?.jsonObject
                    if (root != null) {
                        val section = root[manager.rootKey]
                        if (section?.jsonObject != null) {
                            val part = file.part
                            val version = file.version
                            // With cacheDir "/c/", language "en", version 3 and part 1, the path
                            // is "/c/en_3_1.json". cacheDir is joined without a separator, so it
                            // must end with one.
                            val path = "${manager.cacheDir}${language}_${version}_$part.json"
                            val cachedFile = LocalizationFile(language, version, part, path)
                            val body = response.body
                            // The whole response body is written, not only the section under the
                            // root key.
                            FileUtils.writeBytes(path, body.encodeToByteArray())
                            // The new file is registered only after its bytes have been written.
                            manager.register(cachedFile)
                            // The language in use is reloaded. The fallback is reloaded too
                            // unless it is that same language, so the same language is never
                            // loaded twice. A file for the fallback language alone reloads the
                            // fallback.
                            if (language == manager.current.name) {
                                manager.current = manager.load(language)
                                val fallbackLanguage = manager.fallbackLanguage
                                if (language != fallbackLanguage) {
                                    manager.fallback = manager.load(fallbackLanguage)
                                }
                            } else if (language == manager.fallbackLanguage) {
                                manager.fallback = manager.load(language)
                            }
                        }
                    }
                }
                Unit
            }
            26 -> {
                val onError = capturedFirst as () -> Unit
                val onLoggedIn = capturedSecond as () -> Unit
                val response = p1 as ApiResponse
                if (response.value) {
                    // The safe cast turns a body that is not a JSON object into null, and null
                    // leads to onError.
                    val body = JsonParser.parse(response.body) as? JsonObject
                    if (body != null) {
                        val token = body["token"]?.jsonPrimitive?.contentOrNull
                        // An empty token is treated the same as a missing one.
                        if (token != null && token.length != 0) {
                            AuthManager.setAuthToken(token)
                            // Once the token is stored, the Strings entry under this key is reset
                            // to empty.
                            Strings.setString("l58gi467fhwner7e", "")
                            // The profile fetch reports success through a SwitchFunction built
                            // with id 22 and onLoggedIn, and failure through onError.
                            app.ui.util.AbstractDecoder.getConfig().getUserProfile(SwitchFunction(22, onLoggedIn), onError)
                        } else {
                            onError()
                        }
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
                Unit
            }
            27 -> {
                val onSuccess = capturedFirst as BaseFragmentCallback
                val onError = capturedSecond as NavigationAction
                val response = p1 as ApiResponse
                if (response.value) {
                    // The full response and both callbacks go to handleAuthResponse, with the
                    // callbacks cast to plain no-argument functions.
                    AuthManager.handleAuthResponse(false, null, response, onSuccess as () -> Unit, onError as () -> Unit, false)
                } else {
                    // A failed response calls onError directly, without involving AuthManager.
                    onError()
                }
                Unit
            }
            28 -> {
                val callback = capturedFirst as Function1<Any?, Any?>
                val days = capturedSecond as List<*>
                val previews = p1 as List<*>
                // today is the first day whose type is Skill.NOW, or null if there is none. It is
                // paired with the previews unchanged.
                val today = days.firstOrNull { day -> (day as LevelTestHistory).type == Skill.NOW }
                callback(Pair(previews, today))
                Unit
            }
            else -> {
                val schedule = capturedFirst as MentorScheduleApi
                val callback = capturedSecond as Function1<Any?, Any?>
                val courses = p1 as List<*>
                // lastValue is reset to empty before the callback runs.
                schedule.lastValue = ""
                // Each CoursePlan becomes a pair of its key and the plan itself. Order is kept and
                // duplicate keys are not merged.
                callback(courses.map { item -> val course = item as CoursePlan; Pair(course.key, course) })
                Unit
            }
        }
    }
}
