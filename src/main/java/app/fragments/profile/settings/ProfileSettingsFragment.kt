/*
 * Builds the profile settings screen and connects its rows to edits of the user's profile. Each
 * time the fragment is set up or becomes active again, showContent clears the main container and
 * rebuilds the user info block, the general settings block, one block per recurrent subscription,
 * an image and a version label, then passes them to addViews in that order. Some rows push another
 * settings fragment. Others act in place: picking and uploading an avatar, choosing a birthday in
 * a date picker, or confirming logout and account deletion, which block touch and show a loader
 * until the server call answers. Rows read userInfo when they are built, so new values appear only
 * after the next rebuild.
 */
package app.fragments.profile.settings

import android.app.DatePickerDialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import constraints.applyConstraints
import app.layouts.popups.CancelSubscriptionPopup
import app.layouts.popups.LoginWithAnotherUserPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import com.puzzleenglish.main.R
import player.PlayerHolder.formatDate
import common.readBytesFully
import app.evsator.AuthManager
import app.evsator.AvatarCropCallback
import app.evsator.Recurrent
import constraints.constrainTopToTop as centerHorizontallyInParent
import constraints.centerInParent
import extensions.placeVertically
import extensions.showConfirmDialog
import app.ui.util.AbstractDecoder.Companion.getConfig as userManager
import localization.Strings.navigateToRoot as clearFragments
import localization.Strings.getString as s
import io.jaldafen.android.core.main.CarrotSDK
import java.text.ParseException
import java.util.ArrayList
import java.util.Date
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import app.api.ApiClient
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.dp
import ui.layoutVertically
import app.callbacks2.setStrokeBackground as setRoundBackground
import app.billing.AppConstants
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.AppActions.activity as ac
import app.billing.AppActions.canUsePhotoPicker
import app.billing.AppUtils.json as jsonFormat
import app.billing.AppActions.openInBrowser as openUrl
import app.billing.AppActions.pickImage
import app.billing.AppActions.requestPermissions
import utils.toTwoDigits
import utils.writeBytes
import views.imageView
import views.verticalContainer

class ProfileSettingsFragment : BaseProfileSettingsFragment() {
    override val title: String = s("settings")

    /**
     * Runs the base setup before building the content.
     */
    override fun initUI() {
        super.initUI()
        showContent()
    }


    /**
     * Rebuilds every block on return to this fragment, so the rows are created again from the
     * current userInfo values.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        showContent()
    }


    /**
     * When the photo picker can't be used, it first asks for storage read permission and opens the
     * picker only if the permission is granted. The failure callback routes into onResult(false),
     * which does nothing. Otherwise it goes straight to the picker.
     */
    private fun changeAvatar(avatar: CachedImageView) {
        if (!canUsePhotoPicker()) {
            val onResult: (Boolean) -> Unit = { granted ->
                if (granted) {
                    setAvatar(this, avatar)
                }
            }
            requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), 27910, onResult, { onResult(false) })
            // Returning here keeps the picker from opening before the permission answer arrives.
            return
        }
        setAvatar(this, avatar)
    }

    /**
     * The picked result is turned into a string and passed on as the path that uploadAvatar parses
     * back into a Uri.
     */
    private fun setAvatar(fragment: ProfileSettingsFragment, avatar: CachedImageView) {
        pickImage {
            uploadAvatar(fragment, avatar, it.toString())
        }
    }

    /**
     * Reads the picked content fully, caches the bytes under a file name built from the user id
     * and the avatar cache type, and reads only the image size. It posts the bytes to the upload
     * endpoint with a crop callback that gets that size, then refreshes the avatar view by user
     * id. Nothing happens if the stream can't be opened or read.
     */
    private fun uploadAvatar(fragment: ProfileSettingsFragment, avatar: CachedImageView, path: String) {
        // Any exception from parsing the Uri or opening the stream becomes a null stream, which
        // skips the whole upload.
        val stream = try { ac?.baseContext?.contentResolver?.openInputStream(Uri.parse(path)) } catch (e: Exception) { null }
        val image = stream?.readBytesFully()
        if (image != null) {
            val avatarUrlName = CacheManager.buildFileName(
                fragment.userInfo.id.toString(), ImageCacheType.USER_AVATAR
            )
            // The bytes are written to the cache before the view refresh at the end of this block,
            // so the local copy already exists when the view reloads.
            avatarUrlName.writeBytes(image)

            val bmOptions = BitmapFactory.Options().apply {
                inJustDecodeBounds = true // Set this if you only need to decode the metadata, not the full bitmap
            }
            // With inJustDecodeBounds set, no bitmap is returned; only outWidth and outHeight are
            // filled. They stay -1 if the bytes can't be decoded.
            BitmapFactory.decodeByteArray(image, 0, image.size, bmOptions)
            val imageWidth = bmOptions.outWidth
            val imageHeight = bmOptions.outHeight

            // The upload uses the form field "image" and the fixed file name avatar.png whatever
            // format was picked. The call isn't awaited, so the avatar view is refreshed right
            // after sending.
            ApiClient()
                .postImage(
                    "/users/profile/avatar/upload",
                    emptyMap(),
                    image,
                    "name=\"image\"; filename=\"avatar.png\"",
                    AvatarCropCallback(imageWidth, imageHeight)
                )
            avatar.setUserAvatar(fragment.userInfo.id.toString())
        }
        // Closes the stream on both the success and failure paths. A null stream is skipped.
        stream?.close()
    }

    /**
     * Opens a date picker preset to the given birthday, or to today when it is empty. A pick
     * stores the date as year-month-day on the user, sends it with PUT and rebuilds the screen.
     * For example, picking 5 March 1990 gives monthOfYear 2, so month is 3, and the text is
     * "1990-03-05".
     */
    private fun changeBirthday(birthday: String) {
        try {
            // The legacy Date(String) constructor parses the birthday, so the text from
            // formattedBirthday must be in a form it accepts.
            val date = if (birthday.isNotEmpty()) Date(birthday) else Date()

            val datePickerDialog = DatePickerDialog(requireContext(), { view, year, monthOfYear, dayOfMonth ->
                val month = (monthOfYear + 1)
                // The user held by userManager() is updated before the request. The request's
                // empty callback ignores the server's answer.
                userManager().user.birthday = "$year-${month.toTwoDigits()}-${dayOfMonth.toTwoDigits()}"
                val json = JsonObject(mapOf("value" to JsonPrimitive("$year-${month.toTwoDigits()}-${dayOfMonth.toTwoDigits()}")))
                ApiClient().putJson(
                    "/users/profile/properties/birthday",
                    jsonFormat.encodeToString(JsonObject.serializer(), json)
                ) {}
                showContent()
            }, (date.year + 1900), date.month, date.date)
            // Setting the maximum to now stops a future date from being picked.
            datePickerDialog.datePicker.maxDate = Date().time
            datePickerDialog.show()
        }
        catch (e: ParseException) {

        }
    }


    /**
     * After the second confirmation, it disables touch, shows the loader and sends DELETE /users.
     * The cancel branches of both dialogs do nothing.
     */
    private fun deleteUser() {
        // Deleting the account asks for confirmation twice.
        showConfirmDialog(
            title = s("delete_user"),
            subtitle = s("delete_user_subtitle"),
            clazz = ProfileSettingsFragment::class.qualifiedName,
            onPositive = {
                showConfirmDialog(
                    title = s("delete_user"),
                    subtitle = s("delete_user_subtitle2"),
                    clazz = this::class.qualifiedName,
                    onPositive = {
                        ac?.touchEnabled = false
                        showLoader()
                        val callback = weakCallback {
                            // The request callback calls this without looking at the outcome, so
                            // the screen is unblocked and the local logout runs whether the
                            // deletion succeeded or not.
                            ac?.touchEnabled = true
                            removeLoader()
                            AuthManager.logout { ac?.showLoggedOutContent(false) }
                        }
                        ApiClient().delete({ callback() }, "/users")
                    },
                    onNegative = {

                    }
                )
            },
            onNegative = {

            }
        )
    }

    /**
     * Follows the same flow as account deletion after one confirmation, but sends DELETE
     * /users/auth.
     */
    private fun logout() {
        showConfirmDialog(
            title = s("logout_title"),
            subtitle = s("logout_subtitle"),
            clazz = ProfileSettingsFragment::class.qualifiedName,
            onPositive = {
                ac?.touchEnabled = false
                showLoader()
                val callback = weakCallback {
                    ac?.touchEnabled = true
                    removeLoader()
                    // The logged-out content is shown from AuthManager's completion, after the
                    // local logout has run.
                    AuthManager.logout { ac?.showLoggedOutContent(false) }
                }
                ApiClient().delete({ callback() }, "/users/auth")
            },
            onNegative = {

            }
        )
    }


    /**
     * Shows the popup through the shared popup manager. The only row that reaches it is
     * admin-only.
     */
    private fun loginWithAnotherUser() {
        PopupManager_getInstance().showPopup(LoginWithAnotherUserPopup())
    }




    /**
     * Builds the general block: four rows that push fragments, plus logout and delete rows. The
     * sixth argument of the delete row is the user's admin flag, while the other standard rows
     * pass true.
     */
    private fun createGeneralLayout(parent: LineContainerLayout): LineContainerLayout {
        val updatePasswordContainer = containerWithTitle(parent, s("general_settings_title")) { titleLbl ->
            val textColor = Color.parseColor("#111111")
            val warningColor = Color.parseColor("#E34034")
            val items = arrayListOf(
                createItemWithArrow(this, s("profile_change_password"), textColor, true) {
                    pushFragment(PasswordSettingsFragment())
                },
                createItemWithArrow(
                    this,
                    "\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u0441\u0442\u0430\u0440\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e",
                    textColor,
                    true
                ) {
                    pushFragment(LegacyAppSettingsFragment())
                },
                createItemWithArrow(this, s("feedback"), textColor, true) {
                    pushFragment(FeedbackFragment())
                },
                createItemWithArrow(this, s("subscription_notification_title"), textColor, true) {
                    pushFragment(NotificationsSettingsFragment())
                },
                createItemWithText(this, s("profile_logout"), "", textColor, textColor, true) {
                    logout()
                },
                createItemWithText(this, s("delete_user"), "", warningColor, warningColor, userManager().user.isAdmin()) {
                    deleteUser()
                }
            )
            // Admin rows are appended after the delete row, so placeVertically stacks them last.
            if (userManager().user.isAdmin()) {
                items.add(createItemWithText(
                    this,
                    "\u0412\u043e\u0439\u0442\u0438 \u0434\u0440\u0443\u0433\u0438\u043c \u044e\u0437\u0435\u0440\u043e\u043c",
                    "", warningColor, warningColor, true
                ) {
                    loginWithAnotherUser()
                })
                items.add(createItemWithText(
                    this,
                    "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043a\u0435\u0440\u0440\u043e\u0442 \u0447\u0430\u0442",
                    "", warningColor, warningColor, false
                ) {
                    openCarrotChat()
                })
            }
            // Stacks the rows below the title label in list order, 8dp apart.
            items.placeVertically(this, titleLbl.id, dp(8))
        }
        // Despite its name, this variable holds the general settings block.
        return updatePasswordContainer
    }

    /**
     * Builds the profile block. An 80dp avatar is centred under the title with a round edit badge
     * at its bottom-end corner, and five value rows are stacked below the avatar.
     */
    private fun createUserInfoLayout(parent: LineContainerLayout): LineContainerLayout {
        val updatePasswordContainer = containerWithTitle(parent, s("profile_title")) { titleLbl ->
            val avatar = CachedImageView(userInfo.id.toString(), dp(80))
            // Tapping the avatar starts the permission, picker and upload chain.
            avatar.setOnClickListener { changeAvatar(avatar) }
            addView(avatar)
            val borderWidth = dp(2)
            val editIconSize = dp(26)
            val editIconContainer = LineContainerLayout(editIconSize, editIconSize)
            // A corner radius of half the 26dp size makes the badge a circle, with a 2dp border.
            editIconContainer.setRoundBackground(
                editIconSize.toFloat() / 2, Color.parseColor("#3E59B9"), borderWidth, Color.parseColor("#F3F7FC")
            )
            addView(editIconContainer)
            editIconContainer.centerInParent(imageView(R.drawable.ic_edit_photo, true, parent = editIconContainer))
            applyConstraints(this) {
                connect(avatar.id, ConstraintSet.TOP, titleLbl.id, ConstraintSet.BOTTOM, dp(10))
                centerHorizontally(avatar.id, ConstraintSet.PARENT_ID)
                connect(editIconContainer.id, ConstraintSet.END, avatar.id, ConstraintSet.END)
                connect(editIconContainer.id, ConstraintSet.BOTTOM, avatar.id, ConstraintSet.BOTTOM, -borderWidth)
            }
            val textColor = Color.parseColor("#111111")
            val valueColor = Color.parseColor("#3E59B9")
            // The time zone text is built from a whole-number offset. "3" becomes "GMT +3", "-5"
            // becomes "GMT -5" and "0" becomes "GMT 0". A null or non-numeric value gives an empty
            // string.
            val timezoneOffset = userInfo.timeZone?.toIntOrNull()
            val timezone = if (timezoneOffset != null) {
                "GMT " + (if (timezoneOffset <= 0) timezoneOffset.toString() else "+$timezoneOffset")
            } else {
                ""
            }
            // The birthday row opens the date picker in place. Each other row pushes its own
            // settings fragment.
            listOf(
                createItemWithText(this, s("profile_name"), userInfo.name, textColor, valueColor, true) {
                    pushFragment(NameSettingsFragment())
                },
                createItemWithText(this, s("profile_birthday"), userInfo.formattedBirthday(), textColor, valueColor, true) {
                    changeBirthday(userInfo.formattedBirthday())
                },
                createItemWithText(this, s("profile_phone"), userInfo.formattedPhone(), textColor, valueColor, true) {
                    pushFragment(PhoneSettingsFragment())
                },
                createItemWithText(this, "E-mail", userInfo.email ?: "", textColor, valueColor, true) {
                    pushFragment(EmailSettingsFragment())
                },
                createItemWithText(this, s("profile_timezone"), timezone, textColor, valueColor, false) {
                    pushFragment(TimezoneSettingsFragment())
                }
            ).placeVertically(this, avatar.id, dp(8))
        }
        return updatePasswordContainer
    }

    /**
     * Builds one block for a recurrent subscription. It has start and next payment date labels,
     * each with a regular caption and a medium-weight value, an amount label, a card update link
     * only when canUpdateCard allows it, and a cancel button.
     */
    private fun createSubscriptionLayout(parent: LineContainerLayout, recurrent: Recurrent): LineContainerLayout {
        val subscriptionLayout = containerWithTitle(parent, s("subscription_title") + " " + recurrent.name) { titleLbl ->
            val regularFont = FontSpan(FontWeight.REGULAR, 16)
            val mediumFont = FontSpan(FontWeight.MEDIUM, 16)
            val textColor = Color.parseColor("#111111")

            val subscriptionLbl = StyledTextView()
            subscriptionLbl.setSpannableText(listOf(
                TextSpannableSubstring(s("subscription_subtitle") + " " + recurrent.name, regularFont, textColor),
                TextSpannableSubstring(" " + formatDate(recurrent.subscriptionDate, "dd.MM.yyyy", false), mediumFont, textColor)
            ))
            addView(subscriptionLbl)

            val nextPaymentLbl = StyledTextView()
            nextPaymentLbl.setSpannableText(listOf(
                TextSpannableSubstring(s("next_amount"), regularFont, textColor),
                TextSpannableSubstring(" " + formatDate(recurrent.nextPaymentDate, "dd.MM.yyyy", false), mediumFont, textColor)
            ))
            addView(nextPaymentLbl)

            val amountLbl = StyledTextView()
            val amountTitle = TextSpannableSubstring(s("amount"), regularFont, textColor)
            // A "rub" code in any letter case is shown as a fixed symbol. Other currency codes are
            // shown unchanged after the amount.
            val currency = if (recurrent.currency.equals("rub", ignoreCase = true)) "\u20bd" else recurrent.currency
            amountLbl.setSpannableText(listOf(
                amountTitle,
                TextSpannableSubstring(" " + "${recurrent.amount} $currency", mediumFont, textColor)
            ))
            addView(amountLbl)

            val cardLbl = if (recurrent.canUpdateCard()) {
                val lbl = StyledTextView(s("card_number"))
                lbl.setTextSize(16f)
                lbl.setTextColor(Color.parseColor("#3E59B9"))
                lbl.setOnClickListener {
                    // Opens the card update page in the browser with the subscription id appended.
                    openUrl("https://orders.cloudpayments.ru/s/update/" + recurrent.id)
                }
                addView(lbl)
                lbl
            } else {
                null
            }

            val cancelBtn = LabelBox(height = dp(48))
            cancelBtn.setLabel(s("to_cancel"), FontWeight.REGULAR, 18f)
            cancelBtn.setTextColor(Color.parseColor("#E34034"))
            cancelBtn.setColor(Color.parseColor("#FFE3E5"))
            cancelBtn.setOnClickListener {
                val popup = CancelSubscriptionPopup(recurrent)
                // After the popup reports that cancellation is complete, fragments are cleared
                // through the supportFragmentManager.
                popup.cancelCompletedCallback = {
                    clearFragments(requireActivity().supportFragmentManager, true, 1)
                }
                PopupManager_getInstance().showPopup(popup)
            }
            addView(cancelBtn)

            // listOfNotNull drops the card label when it is absent, so the last element is always
            // the cancel button.
            val views = listOfNotNull(subscriptionLbl, nextPaymentLbl, amountLbl, cardLbl, cancelBtn)
            layoutVertically(this, views, titleLbl.id, dp(20), dp(30), dp(8), dp(30))
            applyConstraints(this) {
                for (view in views) {
                    // Every view starts 18dp from the parent's start. The others also end 18dp
                    // from the parent's end with MATCH_CONSTRAINT width, so they fill the space
                    // between.
                    connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dp(18))
                    // The cancel button is the last view and keeps a fixed width.
                    if (view == views.last()) {
                        // The continue skips the end constraint, so the button keeps this width
                        // and stays aligned to the start.
                        constrainWidth(view.id, dp(164))
                        continue
                    }
                    connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp(18))
                    constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                }
            }
        }
        return subscriptionLayout
    }

    /**
     * Adds a centred grey label with the app version from AppConstants to the parent and returns
     * it for the screen's view list.
     */
    private fun createAppVersionLbl(parent: LineContainerLayout): StyledTextView {
        val lbl = StyledTextView(s("app_version") + " v." +  AppConstants.APP_VERSION)
        lbl.setTextColor(Color.parseColor("#B2B2B2"))
        lbl.setTextSize(16f)
        lbl.textAlignment = View.TEXT_ALIGNMENT_CENTER
        parent.addView(lbl)
        return lbl
    }

    /**
     * Wraps the tinted image in its own wrap-content vertical container added to the parent. The
     * container is what goes into the view list.
     */
    private fun createSkResidentImage(parent: LineContainerLayout): LineContainerLayout {
        val imgLayout = verticalContainer(height = ViewGroup.LayoutParams.WRAP_CONTENT, parent = parent)
        val image = CachedImageView(R.drawable.ic_sk_resident, true)
        image.setColorFilter(Color.parseColor("#B2B2B2"))
        imgLayout.addView(image)
        imgLayout.centerHorizontallyInParent(image)
        return imgLayout
    }


    /**
     * Removing all views first means repeated calls from initUI and fragmentActiveAgain don't
     * stack duplicate blocks.
     */
    private fun showContent() {
        mainContainer.removeAllViews()
        // A null recurrents list gives no subscription blocks. Each element is cast to Recurrent,
        // and a cast of any other type would throw.
        val subscriptions = userInfo.recurrents?.map { createSubscriptionLayout(mainContainer, it as Recurrent) } ?: ArrayList()
        val views = ArrayList<View>()
        views.add(createUserInfoLayout(mainContainer))
        views.add(createGeneralLayout(mainContainer))
        // Subscription blocks are built before the others, but their place in this list puts them
        // after the general block.
        subscriptions.forEach { views.add(it) }
        views.add(createSkResidentImage(mainContainer))
        views.add(createAppVersionLbl(mainContainer))

        // addViews receives the blocks in the order they were added to the list.
        addViews(views)
    }

    private fun openCarrotChat() {
        // Opens the SDK chat in the hosting activity. It is reached only from an admin row.
        CarrotSDK.openChat(requireActivity())
    }


}
