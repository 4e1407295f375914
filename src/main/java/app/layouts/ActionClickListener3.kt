/*
 * Routes clicks for two screens through one listener class. The constructor that is called fixes
 * an integer kind and stores its arguments in six generic fields, and onClick casts those fields
 * back according to the kind. Kind 1 forwards to DialogPhraseLayout's translate toggle, and kind 0
 * opens the region selector popup for a PhoneNumberInputLayout.
 */
package app.layouts

import android.view.View
import app.billing.Region2
import app.fragments.dialogs.DialogPhraseLayout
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
     * Always kind 1. Content goes into extraOther, translated into view and interactive into
     * extra, which matches the casts in branch 1.
     */
    constructor(content: StyledTextView, dialogLayout: DialogPhraseLayout, translated: StyledTextView, layout: LineContainerLayout, interactive: InteractiveTextView) : this(1, dialogLayout, layout, translated, interactive, content)

    /**
     * Stores its arguments in a different order from the primary constructor: image becomes view.
     * PhoneNumberInputLayout passes itself as target, along with the flag image, its region, the
     * dialing code view and the selector layout, with kind 0.
     */
    constructor(target: Any?, image: CachedImageView, extra: Any?, extraOther: Any?, layout: LineContainerLayout, kind: Int) : this(kind, target, layout, image, extra, extraOther)

    override fun onClick(clickedView: View) {
        // Kinds other than 0 and 1 do nothing. Each branch relies on its fields holding the types
        // stored by the matching constructor.
        when (kind) {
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
                // The opened callback runs first, then focus is cleared, then the popup is shown.
                // A null callback is skipped.
                phoneLayout.regionSelectorOpenedCallback?.invoke()
                phoneLayout.editText.clearFocus()
                val popup = PhoneRegionSelectorPopup(image)
                popup.setRegionSelectedCallback { DispatchLambda(region, image, codeView, phoneLayout, layout).invoke(it) }
                PopupManager_getInstance().showPopup(popup)
            }
        }
    }
}
