/*
 * A FrameLayout button that inflates its own layout, binds four child views and redraws itself
 * each time its state property is assigned. The setter turns the style into text colours,
 * background, enabled and clickable flags and an optional shimmer foreground. It then turns the
 * content mode into the choice between the text container and the icon, and sets the title. Init
 * must bind the views before the first state assignment. It then reads the text, size and dark XML
 * attributes into a copy of the default state.
 */
package com.yandex.pay.core.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import bindings.MainButtonBinding
import com.puzzleenglish.main.R
import drawables.ShimmerDrawable
import mainbutton.ButtonOutlineProvider
import mainbutton.ButtonSize
import mainbutton.ButtonState
import mainbutton.ButtonStyle
import mainbutton.ContentMode
import utils.findByOrdinal

public class MainButton @JvmOverloads public constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Assigned once in init. The state setter uses it, so no state may be assigned before that
     * point.
     */
    private val binding: MainButtonBinding

    /**
     * Every assignment reapplies the whole look, so callers change the button's appearance by
     * assigning a new ButtonState.
     */
    @Volatile
    public var state: ButtonState = ButtonState.DEFAULT
        set(value) {
            field = value

            // apply the state

            when (value.style) {
                ButtonStyle.DEFAULT -> {
                    val isDark = value.isDark
                    val textColor = if (isDark) R.color.ypay_text_primary else R.color.ypay_text_primary_inverted
                    val subtitleColor = R.color.ypay_text_secondary_inverted
                    val background = if (isDark)
                        R.drawable.ypay_box_bg_main_button_inverted else R.drawable.ypay_box_bg_main_button
                    binding.title.setTextColor(context.getColor(textColor))
                    binding.subtitle.setTextColor(context.getColor(subtitleColor))
                    this.background = resources.getDrawable(background, context.theme)

                    isEnabled = true
                    isClickable = true
                    foreground = null
                }

                // Only the DEFAULT branch sets a background, so this keeps the previous state's
                // background.
                ButtonStyle.DISABLED -> {
                    val textColor = R.color.ypay_text_quaternary
                    val subtitleColor = R.color.ypay_text_quaternary
                    binding.title.setTextColor(context.getColor(textColor))
                    binding.subtitle.setTextColor(context.getColor(subtitleColor))

                    isEnabled = false
                    isClickable = false
                    foreground = null
                }

                // isEnabled is left as it was. A new shimmer drawable is created and started on
                // every assignment.
                ButtonStyle.PROGRESS -> {
                    val isDark = value.isDark
                    val textColor =
                        if (isDark) R.color.ypay_text_tertiary else R.color.ypay_text_tertiary_inverted
                    binding.title.setTextColor(context.getColor(textColor))

                    isClickable = false
                    val shimmer = ShimmerDrawable.create(R.drawable.ypay_bg_button_shimmer, context)
                    foreground = shimmer
                    shimmer.start()
                }
            }

            // Apply the content mode

            when (value.contentMode) {
                ContentMode.TEXT -> {
                    binding.container.isVisible = true
                    binding.icon.isVisible = false
                }

                // With the text container hidden, the title set below stays out of sight.
                ContentMode.ACTIVITY -> {
                    binding.container.isVisible = false
                    binding.icon.isVisible = true
                }
            }

            binding.title.text = value.text
            // The subtitle is hidden on every assignment, whatever the style.
            binding.subtitle.isGone = true
        }

    init {
        inflate(context, R.layout.ypay_view_main_button, this)

        // Look up the direct children of the inflated layout
        val icon = findViewById<android.view.View>(R.id.icon) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.icon))
        val container = findViewById<android.view.View>(R.id.ypay_container_mainbutton) as LinearLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.ypay_container_mainbutton)
            )
        val subtitle = findViewById<android.view.View>(R.id.ypay_title_subtext) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.ypay_title_subtext)
            )
        val title = findViewById<android.view.View>(R.id.ypay_title_text) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.ypay_title_text)
            )
        // If the layout lacks any of the four views, the lookups above throw NullPointerException
        // naming the missing id.
        binding = MainButtonBinding(this, icon, container, subtitle, title)

        // A DISABLED or PROGRESS first state keeps this background, since only the DEFAULT branch
        // replaces it.
        background = resources.getDrawable(R.drawable.ypay_box_bg_main_button, context.theme)

        // No assignment has happened yet, so this is ButtonState.DEFAULT from the initializer,
        // which set the field without running the setter.
        val initialState = state

        // Each attribute read opens and recycles its own TypedArray. A missing text attribute
        // becomes an empty string.
        val text = context.obtainStyledAttributes(attrs, R.styleable.MainButton, 0, 0).let {
            try {
                it.getString(R.styleable.MainButton_text)
            } finally {
                it.recycle()
            }
        } ?: ""

        val ordinal = context.obtainStyledAttributes(attrs, R.styleable.MainButton, 0, 0).let {
            try {
                it.getInt(R.styleable.MainButton_sizeMode, 0)
            } finally {
                it.recycle()
            }
        }
        // If the attribute is missing, the ordinal is 0. An ordinal with no matching ButtonSize
        // throws IllegalStateException during inflation.
        val size = findByOrdinal(ordinal, ButtonSize.all) ?: error("Unsupported size: $ordinal")

        val isDark = context.obtainStyledAttributes(attrs, R.styleable.MainButton, 0, 0).let {
            try {
                it.getBoolean(R.styleable.MainButton_isDark, false)
            } finally {
                it.recycle()
            }
        }

        // This first assignment runs the setter, now that the binding exists.
        state = initialState.copy(size = size, text = text, isDark = isDark)

        // The content, including the shimmer foreground, is clipped to the shape from
        // ButtonOutlineProvider.
        clipToOutline = true
        outlineProvider = ButtonOutlineProvider(this)
    }
}
