/*
 * Shows a centred popup in which a teacher enters a certificate name for a course, sends it to the
 * server, and then swaps the form for a download link. createContent builds the form and lays it
 * out with a ConstraintSet. The companion's handlers receive the popup and its views as arguments
 * and keep no state of their own. Each edit calls updateSubmitButtonState. A submit checks the
 * length, blocks touch and shows a loader, then posts the name with the course key. The reply's
 * callback undoes the blocking and, on success, marks the course and calls showFinishContent.
 */
package app.layouts.popups.teacher

import android.graphics.Color
import android.text.util.Linkify
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.TeacherCoursePreviewInfo
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.popups.BasePopup
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.billing.AppActions
import app.billing.AppConstants
import network.RequestParams
import constraints.ConstraintHelper
import localization.Strings
import app.api.ApiClient

class TeacherGenerateCertificatePopup(coursePreview: TeacherCoursePreviewInfo) : BasePopup(BasePopup.PopupType.CENTER, coursePreview) {

    companion object {
        fun updateSubmitButtonState(errorText: StyledTextView, nameField: ValidatedEditText, submitButton: LabelBox) {
            // Resets the error line to the single space it is created with, so an earlier length
            // message disappears as soon as the user edits the field.
            errorText.setText(" ")

            // Null text counts as empty, and any non-empty text enables the button. Length limits
            // are only checked on submit, so "abc" enables the button but is still rejected.
            val isFieldEmpty = nameField.text?.toString().isNullOrEmpty()
            if (isFieldEmpty) {
                submitButton.isEnabled = false
                submitButton.setColor(Color.parseColor("#EBEBEB"))
                submitButton.setTextColor(Color.parseColor("#B2B2B2"))
            } else {
                submitButton.isEnabled = true
                submitButton.setColor(Color.parseColor("#3CBB5F"))
                submitButton.setTextColor(Color.parseColor("#FFFFFF"))
            }
        }

        /**
         * Makes the popup window focusable and calls update() so the shown window applies the
         * change, then requests focus for the field. Both window calls are skipped when
         * popupWindow is null.
         */
        private fun onNameFieldFocusGained(popup: TeacherGenerateCertificatePopup, nameField: ValidatedEditText) {
            popup.popupWindow?.isFocusable = true
            popup.popupWindow?.update()
            nameField.requestFocusDelayed()
            nameField.setFocusBorder()
        }

        /**
         * Undoes onNameFieldFocusGained: the window stops taking focus and the field's border
         * returns to neutral.
         */
        private fun onNameFieldFocusLost(popup: TeacherGenerateCertificatePopup, nameField: ValidatedEditText) {
            popup.popupWindow?.isFocusable = false
            popup.popupWindow?.update()
            nameField.setNeutralBorder()
        }

        fun onSubmitClick(nameField: ValidatedEditText, errorText: StyledTextView, popup: TeacherGenerateCertificatePopup, it: View?) {
            nameField.clearFocus()
            val enteredName = nameField.text.toString()
            // Accepted lengths run from 4 to 200 UTF-16 chars inclusive. For example, "Bob" (3)
            // fails here and a 201-char name fails below. Either way the request is never sent.
            if (enteredName.length < 4) {
                errorText.setText("${Strings.getString("min_symbols_count")} 4")
                nameField.setErrorBorder()
                return
            }
            if (enteredName.length > 200) {
                errorText.setText("${Strings.getString("max_symbols_count")} 200")
                nameField.setErrorBorder()
                return
            }

            // Re-enabled in onCertificateCreated / onCertificateRequestFailed
            AppActions.activity?.touchEnabled = false
            // The loader stays until one of the two completion handlers removes it.
            popup.showLoader()

            // The popup's data is cast back to the course preview that was given to the
            // constructor. The server needs its courseKey, sent as "slug".
            val coursePreview = popup.data as TeacherCoursePreviewInfo
            val parameters = RequestParams()
            parameters.put("name", enteredName)
            parameters.put("slug", coursePreview.courseKey)
            ApiClient().apply {
                postJson("/teacher/certificate", parameters, "") { jsonObject: org.json.JSONObject? ->
                    if (jsonObject != null) {
                        // The course now has its certificate (is_cert_added), as CaseHandler kind 22 marks it.
                        coursePreview.featured = true
                        onCertificateCreated(popup, jsonObject.getString("download_url"))
                    } else {
                        onCertificateRequestFailed(popup)
                    }
                }
            }
        }

        /**
         * Touch and the loader are restored before the content is replaced, so the finished view
         * is interactive.
         */
        private fun onCertificateCreated(popup: TeacherGenerateCertificatePopup, url: String) {
            AppActions.activity?.touchEnabled = true
            popup.removeLoader()
            popup.showFinishContent(url)
        }

        /**
         * On failure the form stays as it was, with the entered name, and no error text is set, so
         * the user can submit again.
         */
        private fun onCertificateRequestFailed(popup: TeacherGenerateCertificatePopup) {
            AppActions.activity?.touchEnabled = true
            popup.removeLoader()
        }
    }

    /**
     * The width is 400 dp on tablets and 300 dp otherwise, converted to pixels.
     */
    override val popupWidth: Int get() {
        return if (AppConstants.IS_TABLET) AppTypography.toPx(400) else AppTypography.toPx(300)
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        val coursePreviewInfo = data as TeacherCoursePreviewInfo

        container.setCornerRadiusAndColor(
            2 * AppTypography.getTextScale(),
            Color.WHITE
        )

        // Every view is created and added before the ConstraintSet is cloned, because the clone
        // only covers children already in the container.
        var titleText = StyledTextView(
            Strings.getString("teacher_generate_cert_title"), FontWeight.MEDIUM
        ).apply {
            textSize = 24f
            setTextColor(Color.parseColor("#111111"))
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        }
        container.addView(titleText)

        var subtitleText = StyledTextView(
            Strings.getString("teacher_generate_cert_subtitle")
        ).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        }
        container.addView(subtitleText)

        var nameField = ValidatedEditText().apply {
            hint = Strings.getString("teacher_generate_cert_name_hint")
            isSingleLine = true
            textSize = 16f
            setPaddingRelative(AppTypography.columnSpacing, 0, AppTypography.columnSpacing, 0)
            setTextColor(Color.parseColor("#111111"))
            setHintTextColor(Color.parseColor("#878787"))
            setNeutralBorder()
        }
        // `this` is the popup, so the static focus handlers can reach its popupWindow.
        nameField.setOnFocusStartCallback { onNameFieldFocusGained(this, nameField) }
        nameField.setOnFocusEndCallback { onNameFieldFocusLost(this, nameField) }
        container.addView(nameField)

        var errorText = StyledTextView(" ").apply {
            textSize = 12f
            setTextColor(Color.parseColor("#E34034"))
        }
        container.addView(errorText)

        // The button starts disabled, with the same grey colours as the empty-field branch of
        // updateSubmitButtonState. These must match, or a fresh popup would look different from a
        // cleared field.
        var submitButton = LabelBox(height = AppTypography.toPx(48))
            .apply {
                isEnabled = false
                setTextStyle(Strings.getString("teacher_generate_cert"), FontWeight.REGULAR, 20f)
                setColor(Color.parseColor("#EBEBEB"))
                setTextColor(Color.parseColor("#B2B2B2"))
                setOnClickListener { onSubmitClick(nameField, errorText, this@TeacherGenerateCertificatePopup, it) }
            }
        container.addView(submitButton)

        // This is registered only after submitButton exists, because the listener needs all three
        // views.
        nameField.setOnTextChanged { updateSubmitButtonState(errorText, nameField, submitButton) }

        var constraints = ConstraintSet()
        constraints.clone(container)

        // Only the title is tied to the parent's sides. Every later view aligns its START/END to
        // the title, so they all share its width and margins.
        constraints.connect(titleText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
        constraints.connect(titleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
        constraints.connect(titleText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.toPx(36))

        // The helper's return value is used as the view id for subtitle's START connection.
        constraints.connect(ConstraintHelper.constrainAndGetNextId(titleText, constraints, 0, subtitleText), ConstraintSet.START, titleText.id, ConstraintSet.START)
        constraints.connect(subtitleText.id, ConstraintSet.END, titleText.id, ConstraintSet.END)
        constraints.connect(subtitleText.id, ConstraintSet.TOP, titleText.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
        constraints.constrainWidth(subtitleText.id, ConstraintSet.MATCH_CONSTRAINT)

        constraints.connect(nameField.id, ConstraintSet.START, titleText.id, ConstraintSet.START)
        constraints.connect(nameField.id, ConstraintSet.END, titleText.id, ConstraintSet.END)
        constraints.connect(nameField.id, ConstraintSet.TOP, subtitleText.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
        constraints.constrainWidth(nameField.id, ConstraintSet.MATCH_CONSTRAINT)

        // The helper's return value is used as the view id for errorText's START connection.
        constraints.connect(ConstraintHelper.constrainHeightDp(48, nameField.id, constraints, errorText), ConstraintSet.START, nameField.id, ConstraintSet.START)
        constraints.connect(errorText.id, ConstraintSet.TOP, nameField.id, ConstraintSet.BOTTOM, AppTypography.toPx(6))

        constraints.connect(submitButton.id, ConstraintSet.START, titleText.id, ConstraintSet.START)
        constraints.connect(submitButton.id, ConstraintSet.END, titleText.id, ConstraintSet.END)
        constraints.connect(submitButton.id, ConstraintSet.TOP, errorText.id, ConstraintSet.BOTTOM, AppTypography.toPx(24))
        // Connecting the button to the parent bottom closes the vertical chain, so the popup's
        // height follows its content.
        constraints.connect(submitButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.toPx(30))
        constraints.constrainWidth(submitButton.id, ConstraintSet.MATCH_CONSTRAINT)

        constraints.applyTo(container)
    }

    /**
     * Replaces the whole form with the title and a download message. If container is null the
     * views are built but never attached or laid out.
     */
    private fun showFinishContent(url: String) {
        var container = this.container
        container?.removeAllViews()

        var titleText = StyledTextView(
            Strings.getString("teacher_generate_cert_title"), FontWeight.MEDIUM
        ).apply {
            textSize = 24f
            setTextColor(Color.parseColor("#111111"))
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        }
        container?.addView(titleText)

        // The localised label and the URL sit on separate lines. Linkify then turns the URL into a
        // tappable web link.
        var subtitleText = StyledTextView(
            "${Strings.getString("teacher_generate_cert_download")}\n${url}"
        ).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            Linkify.addLinks(this, Linkify.WEB_URLS)
        }
        container?.addView(subtitleText)

        if (container != null) {
            var constraints = ConstraintSet()
            constraints.clone(container)

            constraints.connect(titleText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
            constraints.connect(titleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
            constraints.connect(titleText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.toPx(36))

            constraints.connect(ConstraintHelper.constrainAndGetNextId(titleText, constraints, 0, subtitleText), ConstraintSet.START, titleText.id, ConstraintSet.START)
            constraints.connect(subtitleText.id, ConstraintSet.END, titleText.id, ConstraintSet.END)
            constraints.connect(subtitleText.id, ConstraintSet.TOP, titleText.id, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
            // Here the subtitle is the last view, so it takes over the bottom anchor the submit
            // button had in createContent.
            constraints.connect(subtitleText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.toPx(30))
            constraints.constrainWidth(subtitleText.id, ConstraintSet.MATCH_CONSTRAINT)

            constraints.applyTo(container)
        }
    }

}
