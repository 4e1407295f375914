/*
 * A feedback screen that builds an email field prefilled from the user's profile, a multi-line
 * message box, a screenshot attachment row and a send button, all placed with ConstraintSets
 * inside mainContainer. The attachment row toggles between an idle state and an attached state,
 * and picking an image stores its bytes in imageAttachByteArray. sendFeedback later reads those
 * bytes. sendFeedback validates the email and then the message, and marks only the first field
 * that fails. It then posts the form, as multipart when bytes are present, while a loader is shown
 * and touches are disabled until the callback runs.
 */
package app.fragments.profile.settings

import android.Manifest
import android.graphics.Color
import android.net.Uri
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.api.ApiClient
import app.billing.AppActions
import app.billing.StringState
import app.buttons.ColoredImageButton
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import com.puzzleenglish.main.R
import localization.Strings
import constraints.constrainStartAndEnd as alignHorizontally
import views.chainVertically
import constraints.constrainSize as setConstraintSize
import app.ui.util.AbstractDecoder.Companion.showAlertDialog as showMessageDialog
import utils.isEmailValid

class FeedbackFragment : BaseProfileSettingsFragment() {

    /**
     * Both edit boxes are assigned in initUI and stay null before it, which is why every later use
     * goes through a safe call.
     */
    private var emailEditBox: ValidatedEditText? = null
    private var messageEditBox: ValidatedEditText? = null
    override val title = Strings.localize("feedback")
    /**
     * Holds the bytes of the picked screenshot. It is null when nothing was picked, when reading
     * failed, or after a detach, and sendFeedback picks the request kind from this.
     */
    private var imageAttachByteArray: ByteArray? = null

    /**
     * Adds a row to container and returns it so initUI can anchor the send button below it. The
     * button and attach label form the idle state, and the name and detach labels form the
     * attached state; each click handler flips all four visibilities together.
     */
    private fun createAttachLayout(container: LineContainerLayout): LineContainerLayout {
        val attachLayout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(attachLayout)
        val deattachButton = ColoredImageButton(
            AppTypography.scaled(40),
            R.drawable.ic_link,
            0.5F
        )
        attachLayout.addView(deattachButton)
        val attachLabel = StyledTextView(Strings.localize("attach_screenshot")).apply {
            setTextSize(16F)
            setTextColor(Color.parseColor("#3E59B9"))
        }
        attachLayout.addView(attachLabel)
        val attachmentNameLabel = StyledTextView("screenshot.png").apply {
            setTextSize(16F)
            setTextColor(Color.parseColor("#111111"))
            // INVISIBLE rather than GONE keeps the label measured, so the row keeps the same size
            // when the two states swap.
            visibility = View.INVISIBLE
        }
        attachLayout.addView(attachmentNameLabel)
        val deattachLabel = StyledTextView(Strings.localize("deattach_screenshot")).apply {
            setTextSize(16F)
            setTextColor(Color.parseColor("#111111"))
            visibility = View.INVISIBLE
        }
        attachLayout.addView(deattachLabel)
        // The clone is taken after all four children are added, because a cloned ConstraintSet
        // only carries the views present at that moment.
        val constraintSet = ConstraintSet()
        constraintSet.clone(attachLayout)
        constraintSet.apply {
            connect(deattachButton.id, START, PARENT_ID, START, AppTypography.scaled(4))
            connect(deattachButton.id, TOP, PARENT_ID, TOP, AppTypography.scaled(4))
            connect(deattachButton.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(4))
            connect(attachLabel.id, START, deattachButton.id, END, AppTypography.scaled(10))
            centerVertically(attachLabel.id, MATCH_CONSTRAINT)
            // The name label starts where the button starts, so in the attached state it sits in
            // the place the hidden button leaves.
            connect(attachmentNameLabel.id, START, deattachButton.id, START)
            centerVertically(attachmentNameLabel.id, MATCH_CONSTRAINT)
            connect(deattachLabel.id, END, PARENT_ID, END, AppTypography.scaled(4))
            centerVertically(deattachLabel.id, MATCH_CONSTRAINT)
        }
        constraintSet.applyTo(attachLayout)
        // Both the button and the label lead into the same pick flow.
        deattachButton.onClickCallback = {
            selectAttach(deattachButton, attachLabel, attachmentNameLabel, deattachLabel)
        }
        attachLabel.setOnClickListener {
            selectAttach(deattachButton, attachLabel, attachmentNameLabel, deattachLabel)
        }
        // Detaching only drops the stored bytes and restores the idle state; no picker or
        // permission request is involved.
        deattachLabel.setOnClickListener {
            imageAttachByteArray = null
            deattachButton.visibility = View.VISIBLE
            attachLabel.visibility = View.VISIBLE
            attachmentNameLabel.visibility = View.INVISIBLE
            deattachLabel.visibility = View.INVISIBLE
        }
        return attachLayout
    }

    override fun initUI() {
        super.initUI()
        val descriptionLabel = StyledTextView(Strings.localize("feedback_description")).apply {
            setTextSize(16F)
            setTextColor(Color.parseColor("#111111"))
        }
        mainContainer.addView(descriptionLabel)
        val emailContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        mainContainer.addView(emailContainer)
        // The email box starts out holding the profile's email, so a user with a valid address can
        // send without typing one.
        emailEditBox = emailContainer.createEditBox(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "E-mail")
        emailEditBox?.setText(userInfo.email)
        emailContainer.alignHorizontally(emailEditBox, 0, 12)
        val emailLabel = StyledTextView(Strings.localize("feedback_email")).apply {
            setTextSize(14F)
            setTextColor(Color.parseColor("#878787"))
        }
        emailContainer.addView(emailLabel)
        emailContainer.alignHorizontally(emailLabel, 0, 12)
        emailContainer.setConstraintSize(emailLabel, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
        listOf(emailEditBox!!, emailLabel).chainVertically(
            emailContainer,
            verticalSpacing = AppTypography.scaled(10)
        )
        messageEditBox = mainContainer.createEditBox(
            InputType.TYPE_CLASS_TEXT,
            Strings.localize("feedback_about_text")
        )
        // This turns the message box into a top-aligned, multi-line area. Its fixed height of 200
        // scaled units is set on the next statement.
        messageEditBox?.apply {
            maxLines = 0
            isSingleLine = false
            gravity = android.view.Gravity.TOP
            setPaddingRelative(
                AppTypography.columnSpacing, AppTypography.scaled(12),
                AppTypography.columnSpacing, AppTypography.scaled(12),
            )
        }
        mainContainer.setConstraintSize(messageEditBox, 0, AppTypography.scaled(200))
        // Tapping empty space in the container takes focus off both fields.
        mainContainer.setOnClickListener { clearEditFocus() }
        val attachLayout = createAttachLayout(mainContainer)
        addViews(
            listOf(
                descriptionLabel,
                emailContainer,
                messageEditBox!!,
                attachLayout,
            )
        )
        val sendButton = LabelBox(height = AppTypography.scaled(48)).apply {
            setTextStyle(Strings.localize("send"), FontWeight.REGULAR, 20F)
            setColor(Color.parseColor("#3CBB5F"))
            setOnClickListener { sendFeedback() }
        }
        mainContainer.addView(sendButton)
        // This second ConstraintSet is cloned after addViews has placed the other rows, so only
        // the send button's constraints are added here. On a tablet the button is 343 scaled units
        // wide and centred. On a phone it stretches between the column spacings. A vertical bias
        // of 1 keeps it pinned 20 units above the bottom whenever the content leaves spare height.
        mainContainer?.let { container ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(container)
            constraintSet.apply {
                if (tablet) {
                    constrainWidth(sendButton.id, AppTypography.scaled(343))
                    centerHorizontally(sendButton.id, PARENT_ID)
                } else {
                    connect(sendButton.id, START, PARENT_ID, START, AppTypography.columnSpacing)
                    connect(sendButton.id, END, PARENT_ID, END, AppTypography.columnSpacing)
                    constrainWidth(sendButton.id, MATCH_CONSTRAINT)
                }
                connect(sendButton.id, TOP, attachLayout.id, BOTTOM, AppTypography.scaled(36))
                connect(sendButton.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(20))
                setVerticalBias(sendButton.id, 1F)
            }
            constraintSet.applyTo(container)
        }
    }

    /**
     * Focus is cleared after the base handling, so neither field keeps the cursor when going back.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        emailEditBox?.clearFocus()
        messageEditBox?.clearFocus()
    }

    private fun clearEditFocus() {
        emailEditBox?.clearFocus()
        messageEditBox?.clearFocus()
    }

    /**
     * When the system photo picker is supported, it opens directly. Otherwise
     * READ_EXTERNAL_STORAGE is requested with code 27910 and the picker opens only on a grant. The
     * denial lambda feeds false into the same handler, so a refusal leaves the row unchanged.
     */
    private fun selectAttach(
        deattachButton: ColoredImageButton?,
        attachLabel: StyledTextView?,
        attachmentNameLabel: StyledTextView?,
        deattachLabel: StyledTextView?
    ) {
        if (AppActions.isPhotoPickerSupported()) {
            setAttachByteArray(deattachButton, attachLabel, attachmentNameLabel, deattachLabel)
        } else {
            val onPermissionResult: (Boolean) -> Unit = { granted ->
                if (granted) {
                    setAttachByteArray(deattachButton, attachLabel, attachmentNameLabel, deattachLabel)
                }
            }
            AppActions.requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                27910,
                onPermissionResult,
                { onPermissionResult(false) }
            )
        }
    }

    /**
     * The picker result is turned into a Uri through its string form, and the whole stream is read
     * into memory. A missing activity or stream, or any exception, leaves the field null. The row
     * then switches to the attached state after every pick callback, whether or not bytes were
     * read.
     */
    private fun setAttachByteArray(
        deattachButton: ColoredImageButton?,
        attachLabel: StyledTextView?,
        attachmentNameLabel: StyledTextView?,
        deattachLabel: StyledTextView?
    ) {
        AppActions.pickImage {
            imageAttachByteArray = try {
                AppActions.activity?.baseContext
                    ?.contentResolver
                    ?.openInputStream(Uri.parse(it.toString()))
                    ?.use { stream -> stream.readBytes() }
            } catch (e: Exception) {
                null
            }
            deattachButton?.setVisibility(View.INVISIBLE)
            attachLabel?.setVisibility(View.INVISIBLE)
            attachmentNameLabel?.setVisibility(View.VISIBLE)
            deattachLabel?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The checks run in a fixed order: empty email, then malformed email, then empty message. Only
     * the first failing field gets an error border, so an empty email with an empty message marks
     * only the email box. The text is read before clearEditFocus runs.
     */
    private fun sendFeedback() {
        val email = emailEditBox?.text
        val message = messageEditBox?.text
        clearEditFocus()
        if (email == null || email.isEmpty()) {
            emailEditBox?.setErrorBorder()
        } else if (!email.toString().isEmailValid()) {
            emailEditBox?.setErrorBorder()
        } else if (message == null || message.isEmpty()) {
            messageEditBox?.setErrorBorder()
        } else {
            val form = listOf(
                Pair("email", email.toString()),
                Pair("message", message.toString()),
                Pair("type", "software"),
                Pair("urlFrom", "https://webapp.example/open_main_app")
            )
            // The property is copied into a local because a mutable property cannot be smart-cast.
            // The null check below therefore applies to the exact bytes that get sent.
            val imageAttach = imageAttachByteArray
            // The result dialog and the back-stack pop wait for the answer; a failed send says so
            // and keeps the form, so the message can be sent again. Touches stay off meanwhile.
            showLoader()
            AppActions.activity?.touchEnabled = false
            val callback = weakCallback<StringState> { state ->
                removeLoader()
                AppActions.activity?.touchEnabled = true
                if (!state.value) {
                    showMessageDialog(Strings.localize("error"), Strings.localize("no_connection_subtitle_v2"), FeedbackFragment::class.simpleName) {}
                    return@weakCallback
                }
                showMessageDialog(
                    Strings.localize("feedback_send_result_title"),
                    Strings.localize("feedback_send_result"),
                    FeedbackFragment::class.simpleName
                ) {}
                // requireActivity throws if the fragment is no longer attached by the time the
                // answer arrives.
                Strings.popBackStack(requireActivity().supportFragmentManager, true, 1)
            }
            // With bytes present, the form and the image go out as one multipart request whose
            // part is named screenshot.png. Without bytes, a plain post carries only the four form
            // fields.
            if (imageAttach != null) {
                ApiClient().postMultipart("/form/feedback", form, imageAttach, "filename=\"screenshot.png\"", callback)
            } else {
                ApiClient().post("/form/feedback", form, callback)
            }
        }
    }
}
