package app.layouts

import android.view.View
import app.evsator.LinkMeta
import app.evsator.SkillItem
import app.evsator.Tense
import app.billing.Region2
import app.fragments.dialogs.DialogPhraseLayout
import app.fragments.login.onboarding.OnboardingWorkFragment
import app.fragments.trainer.TrainerWorkFragment
import app.fragments.words.stats.TrainingHistoryViewItem
import app.layouts.popups.CancelSubscriptionPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.onboarding.PhoneRegionSelectorPopup

/** Click listener shared by several screens; [kind] selects which action runs. */
class ActionClickListener3 private constructor(
    val kind: Int,
    val target: Any?,
    val layout: LineContainerLayout,
    val view: View,
    val extra: Any?,
    val extraOther: Any?,
) : View.OnClickListener {
    /**
     * Kind 3. The second layout goes into [view], and the list and int array go into the extra
     * slots.
     */
    constructor(data: TrainingHistoryViewItem.Data, firstLayout: LineContainerLayout, secondLayout: LineContainerLayout, items: ArrayList<*>, values: IntArray) : this(3, data, firstLayout, secondLayout, items, values)

    /**
     * Kind 4. The link is the target, and the image goes into [view].
     */
    constructor(image: CachedImageView, link: LinkMeta, layout: LineContainerLayout, skill: SkillItem, fragment: OnboardingWorkFragment) : this(4, link, layout, image, skill, fragment)

    /**
     * Kind 1. The translated view goes into [view], and the original content goes last, into
     * [extraOther].
     */
    constructor(content: StyledTextView, dialogLayout: DialogPhraseLayout, translated: StyledTextView, layout: LineContainerLayout, interactive: InteractiveTextView) : this(1, dialogLayout, layout, translated, interactive, content)

    /**
     * Kind 5. The yes box goes into [view]. Only the else branch handles this kind.
     */
    constructor(popup: CancelSubscriptionPopup, content: StyledTextView, yesView: LabelBox, noView: LabelBox, layout: LineContainerLayout) : this(5, popup, layout, yesView, noView, content)

    /**
     * Generic form used for kinds 0 and 2. Both cast [view] to CachedImageView. Kind 2 also needs
     * [layout] to be a LabelBox.
     */
    constructor(target: Any?, image: CachedImageView, extra: Any?, extraOther: Any?, layout: LineContainerLayout, kind: Int) : this(kind, target, layout, image, extra, extraOther)

    /**
     * The fields are read back in the same slots each constructor filled, so a kind paired with
     * the wrong argument order fails with a ClassCastException on click.
     */
    override fun onClick(clickedView: View) {
        when (kind) {
            4 -> {
                val link = target as LinkMeta
                val image = view as CachedImageView
                val skill = extra as SkillItem
                val fragment = extraOther as OnboardingWorkFragment
                link.visible = !link.visible
                fragment.updateSelectedState(image, link, layout, skill)
            }
            3 -> {
                val data = target as TrainingHistoryViewItem.Data
                val otherLayout = view as LineContainerLayout
                val items = extra as ArrayList<*>
                val values = extraOther as IntArray
                TrainingHistoryViewItem.onItemClick(data, layout, otherLayout, items, values, clickedView)
            }
            2 -> {
                val dev = target as kotlin.jvm.internal.Ref.IntRef
                val check = view as CachedImageView
                val items = extra as ArrayList<*>
                val tense = extraOther as Tense
                val tenseLabel = layout as LabelBox
                TrainerWorkFragment.onCheckToggled(dev, check, items, tense, tenseLabel, clickedView)
            }
            1 -> {
                val dialogLayout = target as DialogPhraseLayout
                val content = extraOther as StyledTextView
                val translated = view as StyledTextView
                val interactive = extra as InteractiveTextView
                DialogPhraseLayout.onTranslateToggleClick(dialogLayout, content, translated, layout, interactive, clickedView)
            }
            0 -> {
                val phoneLayout = target as PhoneNumberInputLayout
                val image = view as CachedImageView
                val region = extra as Region2
                val codeView = extraOther as StyledTextView
                // The opened callback runs before focus is cleared and before the popup is shown.
                phoneLayout.regionSelectorOpenedCallback?.invoke()
                phoneLayout.editText.clearFocus()
                val popup = PhoneRegionSelectorPopup(image)
                // The chosen region is handled by the lambda, which receives the flag image, the
                // code view and both layouts.
                popup.setRegionSelectedCallback { DispatchLambda(region, image, codeView, phoneLayout, layout).invoke(it) }
                PopupManager_getInstance().showPopup(popup)
            }
            else -> {
                val popup = target as app.layouts.popups.CancelSubscriptionPopup
                val content = extraOther as StyledTextView
                val yes = view as LabelBox
                val no = extra as LabelBox
                app.layouts.popups.CancelSubscriptionPopup.onDesktopCancelClick(popup, content, yes, no, layout, clickedView)
            }
        }
    }
}
