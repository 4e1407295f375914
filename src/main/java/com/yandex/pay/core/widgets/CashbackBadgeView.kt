/*
 * Shows a badge whose text is set from code: it inflates its own layout, requires an image child
 * and a text child, keeps the text child in a binding used by the text setter, and gives itself a
 * raised outlined look with tinted shadows on newer platforms.
 */
package com.yandex.pay.core.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import holder.TaggedBinding
import outline.TaggedOutlineProvider

public class CashbackBadgeView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0, 0) {

    private val binding: TaggedBinding

    public var text: String = ""
        set(value) {
            // The value is kept in the field and pushed to the bound view; the view's text is
            // never read back.
            field = value
            (binding.view as TextView).text = value
        }

    init {
        val view = LayoutInflater.from(context).inflate(2131558591, this, false)
        addView(view)
        fun missingView(id: Int) = NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )
        view.findViewById<android.view.View>(2131362726) as ImageView? ?: throw missingView(2131362726)
        val textView = view.findViewById<android.view.View>(2131362728) as TextView? ?: throw missingView(2131362728)
        binding = TaggedBinding(29, textView)

        elevation = 10f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            outlineSpotShadowColor = resources.getColor(2131100532, null)
            outlineAmbientShadowColor = resources.getColor(2131100532, null)
        }
        outlineProvider = TaggedOutlineProvider(2)
    }
}
