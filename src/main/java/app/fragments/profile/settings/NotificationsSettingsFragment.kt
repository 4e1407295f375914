/*
 * Builds the notification settings screen from the subscription groups that getConfig() loads,
 * with one titled block of checkbox rows per group. startDownload shows a loader and asks for the
 * groups; on success each group becomes a block, and on error a no-connection view retries the
 * download. Each row's checkbox sends its own update through sendUpdateRequest. Non-lesson blocks
 * also get a toggle-all button, whose label follows whether every item in that block is enabled.
 * Code that sets boxes programmatically clears canTriggerCheckboxCallback first, so those changes
 * send no request.
 */
package app.fragments.profile.settings

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.MentorContact
import api.NotificationGroupType
import app.evsator.UserNotificationsGroup
import app.layouts.CheckBoxView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import common.FeedbackItem
import views.addItemsWithDefaults
import app.ui.util.AbstractDecoder.Companion.getConfig
import localization.Strings
import app.callbacks2.FontWeight
import app.callbacks2.AppTypography.defaultSpacing as defaultVerticalSpacing
import app.callbacks2.dp

class NotificationsSettingsFragment : BaseProfileSettingsFragment() {

    override val title = Strings.localized("subscription_notification_title")

    override fun initUI() {
        super.initUI()
        // The download starts only after the base UI is set up, because the results are added to
        // mainContainer.
        startDownload()
    }

    private fun startDownload() {
        showLoader()
        val profileManager = getConfig()
        // Both callbacks remove the loader before acting, so a retry from the error view starts
        // from a screen without a loader. The result arrives as Any? and is cast unchecked to the
        // group list.
        val onLoaded = weakCallback { groups: Any? ->
            removeLoader()
            downloadCompleted(groups as List<UserNotificationsGroup>)
        }
        // The error callback comes first, the success callback second.
        profileManager.getNotificationSubscriptions(
            weakCallback {
                removeLoader()
                downloadError()
            },
            onLoaded
        )
    }

    private fun downloadCompleted(groups: List<UserNotificationsGroup>) {
        // Blocks are built in the order the groups arrive, so the screen keeps the server's
        // ordering.
        val blocks = groups.map { group -> createBlock(mainContainer, group) }
        addViews(blocks)
    }

    private fun downloadError() {
        showNoConnection {
            startDownload()
        }
    }

    private fun updateButtonLabel(button: LabelBox, groups: List<MentorContact>) {
        // An empty list counts as all enabled, so it reads "disable_all". With three items and two
        // enabled, it reads "enable_all".
        if (groups.all { it.enabled })
            button.text = Strings.localized("disable_all")
        else
            button.text = Strings.localized("enable_all")
    }

    private fun createBlock(container: LineContainerLayout, group: UserNotificationsGroup): LineContainerLayout {
        return containerWithTitle(container, group.title) { titleLbl ->
            val gName = group.type
            val groups2 = group.notifications
            // Lesson groups keep their nested lists and get no toggle-all button. The early return
            // skips everything built below for the other types.
            if (gName == NotificationGroupType.LESSONS) {
                // Each sub-group is shown under its own heading.
                groups2.map { subgroup ->
                    listOf(
                        createTitle(
                            this,
                            subgroup.firstOrNull()?.displayName ?: ""
                        )
                    ) + subgroup.map {
                        // No onCheckBoxUpdated is passed, so these rows change nothing else after
                        // their update is sent.
                        createCheckBox(this, it).container
                    }
                }.flatten().addItemsWithDefaults(
                    this,
                    titleLbl.id,
                    topMargin = 12.dp(),
                    spacing = 24.dp()
                )
                return@containerWithTitle
            }
            // The sub-lists are merged, so one button covers every item in the block.
            val groups3 = groups2.flatten()
            val label = LabelBox(
                verticalPadding = 32.dp()
            ).apply {
                setTextStyle("", FontWeight.REGULAR, 14F)
                setTextColor(Color.WHITE)
                setColor(Color.parseColor("#3E59B9"))
            }.also { addView(it) }

            val feedback = groups3.map {
                createCheckBox(this, it) {
                    // After a single box's update, the shared label is recomputed from the whole
                    // block's items.
                    updateButtonLabel(label, groups3)
                }
            }
            val views = feedback.map { it.container }.toMutableList<View>()
            val pairs = feedback.map { Pair(it.checkBox, it.item) }

            views += label

            // Switches every setting to the same state and sends only the ones that change.
            fun applyToggleAll() {
                // The target is the opposite of "all enabled": with two of three items enabled,
                // bool is true and only the disabled item is in changed.
                val bool = !groups3.all { it.enabled }

                // Items already in the target state are left out, so the request carries only real
                // changes.
                val changed = pairs.filter { it.second.enabled != bool }
                // Muting the callbacks first stops each isChecked change below from sending its
                // own single-item request.
                changed.forEach {
                    it.first.canTriggerCheckboxCallback = false
                }
                changed.forEach {
                    it.first.isChecked = bool
                }
                changed.forEach {
                    it.first.canTriggerCheckboxCallback = true
                }
                // The callback passed here refreshes the label again once the request finishes.
                sendUpdateRequest(changed) {
                    updateButtonLabel(label, groups3)
                }
                updateButtonLabel(label, groups3)
            }

            updateButtonLabel(label, groups3)
            label.setOnClickListener {
                applyToggleAll()
            }

            val constraintSet = ConstraintSet()
            // clone must run after the views are added, since it copies the constraints of the
            // container's current children. applyTo writes them back.
            constraintSet.clone(this)
            constraintSet.applyButtonConstraints(label)
            constraintSet.applyTo(this)

            views.addItemsWithDefaults(
                this,
                titleLbl.id,
                12.dp(),
                24.dp(),
                spacing = defaultVerticalSpacing()
            )
        }
    }

    /**
     * Adds the heading to the container and pins its start edge 20dp from the parent. The caller
     * places it vertically.
     */
    private fun createTitle(container: LineContainerLayout, text: String): StyledTextView {
        val titleView = StyledTextView(text, FontWeight.MEDIUM).apply {
            textSize = 16F
            setTextColor(Color.parseColor("#111111"))
            container.addView(this)
        }
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.applyTitleConstraints(titleView)
        constraintSet.applyTo(container)
        return titleView
    }

    private fun createCheckBox(
        container: LineContainerLayout,
        it: MentorContact,
        onCheckBoxUpdated: (() -> Unit)? = null
    ) = LineContainerLayout(
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    ).also { row ->
        container.addView(row)
    }.let { row ->
        CheckBoxView(
            Color.parseColor("#3E59B9")
        ).apply {
            // The initial state is set before checkBoxCallback is assigned, so it sends no
            // request.
            isChecked = it.enabled
            // Every user toggle sends a one-item update, then runs the optional follow-up through
            // sendUpdateRequest.
            checkBoxCallback = { _ ->
                sendUpdateRequest(listOf(Pair(this, it)), onCheckBoxUpdated)
            }
            row.addView(this)
        }.let { checkBox ->
            StyledTextView(
                when (it.title) {
                    "bestweekly" -> "Еженедельный дайджест\nлучшего на Acme Lingo"
                    "delivery" -> "Статьи об английском"
                    "email_new_materials" -> "Новостные рассылки"
                    "reminder_tasks" -> "Напоминания о занятиях"
                    "lesson_remainder_phone_1h" -> "Робот позвонит за час до урока"
                    "lesson_remainder_phone_1d" -> "Робот позвонит за сутки"
                    "lesson_remainder_whatsapp_1d" -> "За сутки до урока"
                    "lesson_remainder_whatsapp_1h" -> "За час до урока"
                    "lesson_remainder_sms_1h" -> "За час до урока"
                    "lesson_remainder_sms_1d" -> "За сутки до урока"
                    "digest" -> "Акции и скидки"
                    "unsubscribe_system_notify" -> "Сервисные сообщения"
                    "lesson_remainder_email_1h" -> "За час до урока"
                    "lesson_remainder_email_1d" -> "За сутки до урока"
                    else -> null
                }.orEmpty()
            ).apply {
                textSize = 16F
                setTextColor(Color.parseColor("#111111"))
                // Tapping the text flips the box, which goes through the same callback as tapping
                // the box.
                setOnClickListener { checkBox.isChecked = !checkBox.isChecked }
                row.addView(this)
            }.also { label ->
                val constraintSet = ConstraintSet()
                constraintSet.clone(row)
                constraintSet.applyCheckBoxConstraints(checkBox, label)
                constraintSet.applyTo(row)
            }.let { _ -> FeedbackItem(row, checkBox, it) }
        }
    }

    private fun ConstraintSet.applyTitleConstraints(titleView: StyledTextView) {
        connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 20.dp())
    }

    private fun ConstraintSet.applyCheckBoxConstraints(
        checkBox: CheckBoxView,
        it: StyledTextView
    ) {
        connect(checkBox.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 10.dp())
        // The text starts 4dp after the checkbox and is centred on it vertically.
        connect(it.id, ConstraintSet.START, checkBox.id, ConstraintSet.END, 4.dp())
        centerVertically(it.id, checkBox.id)
    }

    private fun ConstraintSet.applyButtonConstraints(button: LabelBox) {
        connect(button.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 20.dp())
        // A fixed width of 160dp keeps the button the same size whichever label it shows.
        constrainWidth(button.id, 160.dp())
    }

    private fun sendUpdateRequest(
        changed: List<Pair<CheckBoxView, MentorContact>>,
        onFinished: (() -> Unit)?
    ) {
        getConfig().updateNotificationSubscriptions(
            changed.map { it.second },
            weakCallback { success: Boolean ->
                // Callbacks are muted while the boxes are synced to the saved state.
                changed.forEach {
                    it.first.canTriggerCheckboxCallback = false
                }
                changed.forEach {
                    // After the response, each changed box is set from its item's enabled value,
                    // with callbacks muted so no new request follows.
                    it.first.isChecked = it.second.enabled
                }
                changed.forEach {
                    it.first.canTriggerCheckboxCallback = true
                }
                if (success) {
                    Toast.makeText(
                        requireContext(),
                        Strings.localized("notifications_settings_update_success"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        requireContext(),
                        Strings.localized("notifications_settings_update_error"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // onFinished runs here after the response, and also once more right after the
                // request is sent.
                onFinished?.invoke()
            }
        )
        onFinished?.invoke()
    }
}
