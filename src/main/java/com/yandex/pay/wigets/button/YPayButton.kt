/*
 * Draws a pay button whose look is rebuilt from four style properties: a color scheme, corner
 * radius and outline flag read from XML attributes, plus a locale set in code. Construction
 * inflates the layout into the button and wraps its children in a binding that the configurator
 * works on. Every property setter, and each attach to a window, calls applyStyle, which writes the
 * style into the configurator's holder and then derives background, text colors, logo, scale and
 * text sizes from it. Measuring clamps the size to fixed bounds, and each size change queues a
 * pre-draw action.
 */
package com.yandex.pay.wigets.button

import F2.zzap
import Md.zzk
import Nd.zzn
import W1.zzy
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import be.zza
import buttonbinding.YPayButtonBinding
import buttonconfig.ButtonStyle
import buttonconfig.PreDrawAction
import buttonconfig.YPayButtonConfigurator
import buttondrawable.ButtonBackgroundDrawable
import buttonsize.ButtonSize
import buttonstyle.ButtonColorScheme
import buttonstyle.ButtonLocale
import com.puzzleenglish.main.R
import java.util.Locale
import ke.zzab
import ke.zzl
import kotlin.jvm.internal.zzj
import m9.zzby
import pe.zzo

public open class YPayButton(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(
    context,
    attrs,
    0
) {
    /**
     * Property initializers and init blocks run top to bottom, so this must be assigned in the
     * init block before configurator is built from it just below.
     */
    public val binding: YPayButtonBinding

    init {
        LayoutInflater.from(context).inflate(2131558607, this)
        fun missingView(id: Int) = NullPointerException(
            "Missing required view with ID: " + resources.getResourceName(id)
        )
        val contentContainer = findViewById<View>(2131362000) as FrameLayout? ?: throw missingView(2131362000)
        val contentLayout = findViewById<View>(2131362001) as LinearLayout? ?: throw missingView(2131362001)
        // Looked up only so a layout without this child fails fast.
        findViewById<View>(2131362003) as LinearLayout? ?: throw missingView(2131362003)
        val logo = findViewById<View>(2131362220) as ImageView? ?: throw missingView(2131362220)
        val loadingImage = findViewById<View>(2131362411) as ImageView? ?: throw missingView(2131362411)
        val loadingText = findViewById<View>(2131362553) as TextView? ?: throw missingView(2131362553)
        val subtitle = findViewById<View>(2131362557) as TextView? ?: throw missingView(2131362557)
        val title = findViewById<View>(2131362558) as TextView? ?: throw missingView(2131362558)
        binding = YPayButtonBinding(
            this, contentContainer, contentLayout, logo, loadingImage, loadingText, subtitle, title
        )
    }

    public var configurator: YPayButtonConfigurator = YPayButtonConfigurator(binding)
    /**
     * Created with the view and handed to zzl.zzf on detach; a button reattached later keeps this
     * same scope object.
     */
    public val buttonScope: zzab = zzl.zza(zzby.zzbd(zzl.zzc(), zzo.zza.zzf))

    /** Button color scheme; changing it restyles the button. */
    public open var buttonColorScheme: ButtonColorScheme = run {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.YPayButton, 0, 0
        )
        val size = try {
            typedArray.getInt(1, 0)
        } finally {
            typedArray.recycle()
        }
        zzn.zzch(size, ButtonColorScheme.entries) as ButtonColorScheme?
            ?: error("Unsupported color scheme: $size")
    }
        set(value) {
            // Setters restyle only on a real change; the initial values from the initializers do
            // not call applyStyle, so the first styling happens on attach.
            if (field != value) {
                field = value
                applyStyle()
            }
        }

    /** Button corner radius. */
    public var cornerRadius: Float = context.obtainStyledAttributes(
        attrs,
        R.styleable.YPayButton,
        0,
        0
    ).let {
        // Used when the XML leaves attribute index 2 unset.
        val defaultRadius = resources.getDimension(2131166092)
        try {
            it.getDimension(
                2,
                defaultRadius
            )
        } finally {
            it.recycle()
        }
    }
        set(value) {
            if (field != value) {
                field = value
                applyStyle()
            }
        }

    /** Button outline border flag. If true, renders button with outline border. */
    public var hasOutlineBorder: Boolean = context.obtainStyledAttributes(
        attrs,
        R.styleable.YPayButton,
        0,
        0,
    ).let {
        try {
            // Defaults to true, so an unset attribute picks the outline layer when the scheme is
            // not dark.
            it.getBoolean(
                3,
                true,
            )
        } finally {
            it.recycle()
        }
    }
        set(value) {
            if (field != value) {
                field = value
                applyStyle()
            }
        }

    /** Button locale. */
    public var locale: ButtonLocale = ButtonLocale.SYSTEM
        set(value) {
            if (field != value) {
                field = value
                applyStyle()
            }
        }

    public companion object {
        /**
         * Bounds are computed once per process from zzj.zzr; the messages divide them by the
         * system display density and format the result with zza.zzan.
         */
        private val maxHeight = zzj.zzr(100)
        private val minHeight = zzj.zzr(45)

        private val largeWidthThreshold = zzj.zzr(220)
        private val mediumWidthThreshold = zzj.zzr(160)
        private val minWidth = zzj.zzr(100)
        private val minHeightMessage =
            "YPayButton has incorrect height. Min height must be ${zza.zzan(minHeight.toFloat() / Resources.getSystem().displayMetrics.density)} dp"
        private val minWidthMessage =
            "YPayButton has incorrect width. Min width must be ${zza.zzan(minWidth.toFloat() / Resources.getSystem().displayMetrics.density)} dp"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyStyle()
    }

    override fun onDetachedFromWindow() {
        // Handed to zzl.zzf before super, so this happens while the view is still attached.
        zzl.zzf(buttonScope, null)
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var updatedWidthMeasureSpec = widthMeasureSpec
        var updatedHeightMeasureSpec = heightMeasureSpec
        // Clamping keeps the incoming mode: for example, an EXACTLY spec above maxHeight becomes
        // an EXACTLY spec at maxHeight.
        if (View.MeasureSpec.getSize(
                heightMeasureSpec
            ) > maxHeight
        ) {
            updatedHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                maxHeight,
                View.MeasureSpec.getMode(heightMeasureSpec)
            )
        } else if (View.MeasureSpec.getSize(
                heightMeasureSpec
            ) < minHeight
        ) {
            // The exception is thrown later on the view's message queue, after this measure pass
            // finishes, and the view is still measured at the minimum; every too-small measure
            // posts another one.
            post { throw IllegalStateException(minHeightMessage) }
            updatedHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                minHeight,
                View.MeasureSpec.getMode(heightMeasureSpec)
            )
        }

        // Width has only a lower bound, no upper one.
        if (View.MeasureSpec.getSize(
                widthMeasureSpec
            ) < minWidth
        ) {
            post { throw IllegalStateException(minWidthMessage) }
            updatedWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                minWidth,
                View.MeasureSpec.getMode(
                    widthMeasureSpec
                )
            )
        }

        super.onMeasure(updatedWidthMeasureSpec, updatedHeightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        zzy.zza(
            this,
            PreDrawAction(
                this,
                this,
            ),
        )
    }

    public fun applyStyle() {
        val configurator = this.configurator
        // Everything below reads the style back from the holder, so this write must come first.
        configurator.styleHolder.style = ButtonStyle(
            colorScheme = buttonColorScheme,
            cornerRadius = cornerRadius,
            hasOutlineBorder = hasOutlineBorder,
            locale = locale,
        )

        // Background: shape layers with the corner radius applied, wrapped into a ripple
        val currentStyle = configurator.styleHolder.style
        // When isDarkStyle is true, three layers are stacked; otherwise one layer is chosen by the
        // outline flag, so the flag has no effect on dark schemes.
        val isDarkStyle = configurator.isDarkStyle(currentStyle.colorScheme)
        val context = configurator.context()
        val backgroundDrawable = ButtonBackgroundDrawable(arrayOf<Drawable>())
        val layers = if (isDarkStyle) {
            C7.zza.zzaq(2131232191, 2131232190, 2131232189)
        } else if (currentStyle.hasOutlineBorder) {
            C7.zza.zzap(2131232193)
        } else {
            C7.zza.zzap(2131232192)
        }
        for (layer in layers) {
            backgroundDrawable.addLayer(zzj.zzq((layer as Number).toInt(), context))
        }
        val radius = currentStyle.cornerRadius
        // Mutated before the radius loop so the radius change stays on this drawable rather than
        // on shared drawable state; only GradientDrawable layers take the radius, and the others
        // are left as loaded.
        backgroundDrawable.mutate()
        val numberOfLayers = backgroundDrawable.numberOfLayers
        for (i in 0 until numberOfLayers) {
            (backgroundDrawable.getDrawable(i) as? GradientDrawable)?.cornerRadius = radius
        }
        val rippleColor = ColorStateList.valueOf(
            ResourcesCompat.getColor(
                configurator.context().resources,
                2131100633,
                configurator.context().theme
            )
        )
        configurator.binding.root.background = RippleDrawable(rippleColor, backgroundDrawable, null)

        val styleHolder = configurator.styleHolder
        val animator = configurator.animator
        val buttonBinding = configurator.binding
        val title = buttonBinding.title
        val contentContainer = buttonBinding.contentContainer

        // Text colors depend on the scheme style and the night mode of the resources
        val titleColor = if (configurator.isDarkStyle(styleHolder.style.colorScheme)) {
            // Title and subtitle flip on zzj.zzy in opposite directions: a dark scheme with zzy
            // false gives the title 2131100603 and the subtitle 2131100605, while a light scheme
            // with zzy false gives 2131100613 and 2131100610.
            if (!zzj.zzy(configurator.context().resources)) 2131100603 else 2131100613
        } else {
            if (zzj.zzy(configurator.context().resources)) 2131100603 else 2131100613
        }
        title.setTextColor(configurator.context().getColor(titleColor))

        val subtitle = buttonBinding.subtitle
        val subtitleColor = if (configurator.isDarkStyle(styleHolder.style.colorScheme)) {
            if (zzj.zzy(configurator.context().resources)) 2131100610 else 2131100605
        } else {
            if (!zzj.zzy(configurator.context().resources)) 2131100610 else 2131100605
        }
        subtitle.setTextColor(configurator.context().getColor(subtitleColor))

        // Logo is looked up by language and style, falling back to a theme default
        val logoStyle = styleHolder.style
        // Ordinals 0 and 1 fix the language; 2 follows the JVM default locale at styling time, and
        // any other ordinal throws.
        val language = when (logoStyle.locale.ordinal) {
            0 -> "ru"
            1 -> "en"
            2 -> Locale.getDefault().language
            else -> throw zzap(false)
        }
        // A missing key falls back on zzy alone: for example, with SYSTEM locale and a default
        // language of de, if logos has no entry for de the logo becomes 2131232247 or 2131232249,
        // whichever zzy selects.
        val logoRes = (configurator.logos as Map<*, *>)[
            zzk(language, configurator.isDarkStyle(logoStyle.colorScheme))
        ] as Int?
            ?: if (zzj.zzy(configurator.context().resources)) 2131232247 else 2131232249
        buttonBinding.logo.setImageDrawable(zzj.zzq(logoRes, configurator.context()))

        // Scale content to the button height
        var scale: Float
        // Zero height means no layout yet, so scale stays 1 and the container is left as it is.
        // The ratio divides the root height even though the check is on the container.
        if (contentContainer.height != 0) {
            scale = buttonBinding.root.height.toFloat() / YPayButtonConfigurator.BASE_HEIGHT
            // Worked example: a ratio of 0.7 hides the subtitle and becomes 0.8, which is then
            // applied. A ratio of 1.4 is not applied, so the container keeps its previous scale,
            // yet 1.4 still scales the width thresholds below.
            if (scale <= 0.75f) {
                buttonBinding.subtitle.visibility = View.GONE
                scale += 0.1f
            }
            if (scale <= 1.3f) {
                contentContainer.scaleX = scale
                contentContainer.scaleY = scale
            }
        } else {
            scale = 1f
        }

        // Pick text sizes by the available width
        if (contentContainer.width != 0) {
            val largeWidth = (largeWidthThreshold * scale).toInt()
            val mediumWidth = (mediumWidthThreshold * scale).toInt()
            val width = buttonBinding.root.width
            // Branches are tested in order, so a width equal to largeWidth is MAX, and a width
            // below mediumWidth gives MIN and leaves the text sizes as they were. Sizes are in sp;
            // for example, at scale 1.0 a width between the two thresholds gives 16 and 12.
            val buttonSize = when (width) {
                in largeWidth..Int.MAX_VALUE -> {
                    title.textSize = 18f
                    subtitle.textSize = 14f
                    ButtonSize.MAX
                }
                in mediumWidth..largeWidth -> {
                    title.textSize = 16f
                    subtitle.textSize = 12f
                    ButtonSize.MEDIUM
                }
                else -> ButtonSize.MIN
            }
            // This branch always shows the content over the loading views and stops the animator,
            // and it hides the subtitle whatever the scale step decided.
            buttonBinding.contentLayout.visibility = View.VISIBLE
            buttonBinding.loadingImage.visibility = View.INVISIBLE
            buttonBinding.loadingText.visibility = View.INVISIBLE
            animator.cancel()
            val titleRes = buttonSize.titleRes
            buttonBinding.subtitle.visibility = View.GONE
            // A size without a title resource hides the title; the return only skips that step.
            if (titleRes != null) {
                title.text = configurator.context().getString(titleRes)
                title.visibility = View.VISIBLE
                return
            }
            title.visibility = View.GONE
        }
    }
}
