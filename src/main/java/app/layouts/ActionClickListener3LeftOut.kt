/*
 * Holds one click action chosen by kind, with up to five captured objects kept in general-purpose
 * fields and cast back when a click arrives. Each secondary constructor fixes the kind and decides
 * which argument goes into which field. leftOutKinds reads the fields back in the matching slots,
 * so a constructor and its branch must change together.
 */
package app.layouts

import app.evsator.LinkMeta
import app.evsator.SkillItem
import app.evsator.Tense
import app.fragments.login.onboarding.OnboardingWorkFragment
import app.fragments.trainer.TrainerWorkFragment
import app.fragments.words.stats.TrainingHistoryViewItem
import app.layouts.popups.CancelSubscriptionPopup

/**
 * Branches of ActionClickListener3 that no app code creates (only kinds 0 and 1 are created: PhoneNumberInputLayout, DialogPhraseLayout; the kind-3, 4 and 5 constructors are called nowhere); kept aside, not built: see README.
 */
private class ActionClickListener3LeftOut(
    val kind: Int,
    val target: Any?,
    val layout: LineContainerLayout,
    val view: View,
    val extra: Any?,
    val extraOther: Any?,
) {
    /**
     * Kind 3 keeps the second layout in view and the list and int array in extra and extraOther;
     * branch 3 reads them from exactly these slots.
     */
    constructor(data: TrainingHistoryViewItem.Data, firstLayout: LineContainerLayout, secondLayout: LineContainerLayout, items: ArrayList<*>, values: IntArray) : this(3, data, firstLayout, secondLayout, items, values)

    /**
     * The argument order differs from the stored order: the link goes to target and the image to
     * view.
     */
    constructor(image: CachedImageView, link: LinkMeta, layout: LineContainerLayout, skill: SkillItem, fragment: OnboardingWorkFragment) : this(4, link, layout, image, skill, fragment)

    /**
     * Kind 5 puts the yes box in view and the content in extraOther; it has no branch of its own
     * and runs through the else branch.
     */
    constructor(popup: CancelSubscriptionPopup, content: StyledTextView, yesView: LabelBox, noView: LabelBox, layout: LineContainerLayout) : this(5, popup, layout, yesView, noView, content)


    /**
     * A kind paired with the wrong field contents fails at the first cast with a
     * ClassCastException.
     */
    private fun leftOutKinds(clickedView: View) {
        when (kind) {
            4 -> {
                val link = target as LinkMeta
                val image = view as CachedImageView
                val skill = extra as SkillItem
                val fragment = extraOther as OnboardingWorkFragment
                // The flag is flipped before updateSelectedState runs, so that call already sees
                // the new state.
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
            // No secondary constructor sets kind 2, so this branch needs an instance built through
            // the primary constructor, with layout holding a LabelBox.
            2 -> {
                val dev = target as kotlin.jvm.internal.Ref.IntRef
                val check = view as CachedImageView
                val items = extra as ArrayList<*>
                val tense = extraOther as Tense
                val tenseLabel = layout as LabelBox
                TrainerWorkFragment.onCheckToggled(dev, check, items, tense, tenseLabel, clickedView)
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
