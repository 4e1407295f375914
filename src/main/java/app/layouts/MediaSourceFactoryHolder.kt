/*
 * Plays one of two roles, picked by the constructor, and stores both roles' data in the same
 * untyped fields. The no-arg form wraps an InsetChildLayout; addInset stacks children in an inner
 * InsetChildLayout and then lets the caller adjust their constraints. The two-argument form keeps
 * the extractors and subtitle parser factories plus a map from content type to supplier, and
 * getMediaSourceFactory fills that map on demand from factoryProvider. Each method casts the
 * fields to its own role's types, so it needs the matching constructor or the casts throw.
 */
package app.layouts

import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import constraints.applyConstraints
import constraints.constrainHorizontally
import constraints.constrainTopAndBottomMargins
import androidx.media3.datasource.DataSource
import androidx.media3.extractor.ExtractorsFactory
import loader.ClassSupplier
import androidx.media3.extractor.text.SubtitleParser
import source.DelegatingSupplier
import androidx.media3.exoplayer.source.MediaSource
import supplier.FactorySupplier
import java.util.HashMap

// Either stacks inset views (no-arg constructor) or caches media source factories by content type
class MediaSourceFactoryHolder {
    /**
     * Holds an InsetChildLayout in the no-arg form and an ExtractorsFactory in the factory-cache
     * form.
     */
    private val layout : Any?
    private var scrollView: Any? = null
    /**
     * In the no-arg form, the inner InsetChildLayout created on the first addInset; in the
     * factory-cache form, the content-type map.
     */
    private var fallbackLayout: Any? = null
    private var scrollContent: Any? = null
    var factoryProvider: Any? = null

    /** The extractors factory given to the factory-cache constructor (held in layout), for progressive sources. */
    val extractorsFactory: ExtractorsFactory get() = layout as ExtractorsFactory
    /**
     * Set true only by the factory-cache constructor, so the no-arg form takes the fallbackLayout
     * branch in addInset.
     */
    private var useScroll: Boolean = false

    constructor(){
        layout = InsetChildLayout()
        useScroll = false
    }

    constructor(extractorProvider: ExtractorsFactory, parserProvider: SubtitleParser.Factory){
        layout = extractorProvider
        scrollView = parserProvider
        fallbackLayout = HashMap<Int, FactorySupplier>()
        scrollContent = HashMap<Any, Any>()
        useScroll = true
    }

    fun addInset(
        childView: View?,
        inset: Insets = Insets(),
        constrainFunction: (ConstraintSet.() -> Unit)? = null
    ) {
        val rootLayout = layout as InsetChildLayout
        if (childView != null) {
            if(useScroll){
                if (scrollView == null) {
                    scrollView = ScrollContainer(WRAP_CONTENT).apply { tag = "TAG_SCROLL_VIEW" }
                    scrollContent = InsetChildLayout().apply{
                        (scrollView as ScrollContainer?)?.addView(this)
                    }
                    rootLayout.addView(scrollView as ScrollContainer)
                    rootLayout.constrainTopAndBottomMargins(scrollView as ScrollContainer, 0, 0)
                    rootLayout.constrainHorizontally(scrollView as ScrollContainer, 0, 12)
                    rootLayout.applyConstraints {
                        connect(
                            (scrollView as ScrollContainer).id,
                            ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM
                        )
                    }
                }
                (scrollContent as InsetChildLayout?)?.addInsetView(childView, inset)
            }else {
                // Created once, for the first child, and added to the root; later calls reuse it,
                // so all children stack in this one layout.
                if (fallbackLayout == null) {
                    fallbackLayout = InsetChildLayout().also { rootLayout.addView(it) }
                }
                (fallbackLayout as InsetChildLayout?)?.addInsetView(childView, inset)
            }
            // The layout that just received the child, so constrainFunction edits constraints
            // among its children.
            val contentLayout =
                if (useScroll) (scrollContent as InsetChildLayout?)!!
                else (fallbackLayout as InsetChildLayout?) ?: rootLayout

            // Cloning first copies the constraints addInsetView just set into this set, so the
            // caller's changes are layered on top of them rather than replacing them.
            ConstraintSet().apply {
                clone(contentLayout)
                constrainFunction?.invoke(this)
                applyTo(contentLayout)
            }
        }
    }


    /**
     * Caches one factory per contentType. factoryProvider must hold a DataSource.Factory before
     * the first miss.
     */
    fun getMediaSourceFactory(contentType: Int): FactorySupplier {
        val sourceFactories = fallbackLayout as HashMap<Int, FactorySupplier>
        // A hit returns the cached supplier, so each content type is built at most once per
        // holder.
        var factory = sourceFactories[contentType]
        if (factory != null) {
            return factory
        }
        // Read only on a miss; the cast throws if factoryProvider is still null or is not a
        // DataSource.Factory.
        val dataSourceFactory = factoryProvider as DataSource.Factory
        factory =
            when (contentType) {
                // The media3 factories are loaded by name. Class.forName throws if the module is
                // absent, and asSubclass throws if the class is not a MediaSource.Factory.
                0 ->
                    DelegatingSupplier(
                        Class.forName("androidx.media3.exoplayer.dash.DashMediaSource\$Factory")
                            .asSubclass(MediaSource.Factory::class.java),
                        dataSourceFactory,
                        0)
                1 ->
                    DelegatingSupplier(
                        Class.forName("androidx.media3.exoplayer.smoothstreaming.SsMediaSource\$Factory")
                            .asSubclass(MediaSource.Factory::class.java),
                        dataSourceFactory,
                        1)
                2 ->
                    DelegatingSupplier(
                        Class.forName("androidx.media3.exoplayer.hls.HlsMediaSource\$Factory")
                            .asSubclass(MediaSource.Factory::class.java),
                        dataSourceFactory,
                        2)
                // Content type 3 is built without the data source factory, and type 4 passes this
                // holder itself.
                3 ->
                    ClassSupplier(
                        5,
                        Class.forName("androidx.media3.exoplayer.rtsp.RtspMediaSource\$Factory")
                            .asSubclass(MediaSource.Factory::class.java),
                    )
                4 -> DelegatingSupplier(this, dataSourceFactory, 3)
                else -> throw IllegalArgumentException("Unrecognized contentType: $contentType")
            }
        // Stored only after construction succeeds, so a throw from Class.forName or asSubclass
        // leaves no entry and the next call tries again.
        sourceFactories[contentType] = factory

        return factory

    }
}
