/*
 * An image view that fills itself from a source chosen by its constructor: a drawable resource, an
 * asset path, or a remote picture fetched through CacheManager. The avatar form also makes itself
 * square and rounds its outline. Every constructor calls configure first, which gives the view a
 * fresh id, MATCH_PARENT or WRAP_CONTENT params and FIT_XY scaling, so later steps may overwrite
 * those params. In loadBitmap the decode runs on the IO dispatcher and the bitmap is set on Main.
 * scope runs under disposable, which onDetachedFromWindow cancels, and that ends any work launched
 * in scope.
 */
package app.layouts

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.AppActions.activity
import app.layouts.ScaleType as MatrixScaleType
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import app.callbacks2.setCornerRadius
import java.lang.ref.WeakReference

class CachedImageView : androidx.appcompat.widget.AppCompatImageView {

    companion object {
        fun loadCachedData(
            view: CachedImageView,
            url: String,
            dataId: String,
            cacheType: ImageCacheType,
                           reload: Boolean = false
        ) {
            // The reload flag goes inside the PathListener built for this view, and that listener
            // is what CacheManager.loadOrFetch receives.
            CacheManager.loadOrFetch(url, dataId, cacheType, PathListener(view, reload))
        }

        // The form with a default mask: bit 16 leaves reload at default
        fun loadCachedData(view: CachedImageView, url: String, dataId: String, cacheType: ImageCacheType, mask: Int) =
            loadCachedData(view, url, dataId, cacheType, false)

        // Runs the callback only while the view is still referenced
        fun invokeIfAlive(
            view: CachedImageView,
            callback: () -> Unit
        ) {
            if (view.weakThis.get() != null) {
                callback()
            }
        }

        /**
         * Decodes the file off the main thread, then sets the bitmap and calls onLoaded on Main,
         * in that order. If BitmapFactory cannot decode the path it returns null, so the image is
         * cleared before onLoaded runs.
         */
        @JvmStatic
        suspend fun loadBitmap(
            view: CachedImageView,
            onLoaded: () -> Unit,
            path: String
        ) {
            val bitmap = withContext(Dispatchers.IO) {
                BitmapFactory.decodeFile(path)
            }
            return withContext(Dispatchers.Main) {
                view.setImageBitmap(bitmap)
                onLoaded()
            }
        }

    }

    /**
     * Parent job of scope; because it is a SupervisorJob, one failing child coroutine does not
     * cancel its siblings.
     */
    val disposable = SupervisorJob()
    @JvmField
    val scope = CoroutineScope(Dispatchers.Main + disposable)
    private val weakThis: WeakReference<CachedImageView> by lazy { WeakReference(this) }
    val scaleMatrix = Matrix()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.cancel()
    }
    /**
     * Avatar form; activity!! throws if no activity is set. configure sets MATCH_PARENT params
     * first, so the square params must come after it. A width of 96 gives 96 by 96 params and a
     * corner radius of 48.
     */
    constructor(userId: String, imgWidth: Int) : super(activity!!) {
        configure(false)
        layoutParams = ViewGroup.LayoutParams(imgWidth, imgWidth)
        this.setCornerRadius(imgWidth.toFloat() / 2)
        this.clipToOutline = true
        setUserAvatar(userId)
    }

    @JvmOverloads
    constructor(
        context: Context = activity!!,
        isInvisible: Boolean = false): super(context) {
        configure(isInvisible)
    }

    @JvmOverloads
    constructor(
        imgResource: Int,
        isInvisible: Boolean = false,
        context: Context = activity!!): super(context) {
        configure(isInvisible)
        setImageDrawable(imgResource)
    }

    constructor(imgResource: Int, context: Context, isInvisible: Boolean) : this(imgResource, isInvisible, context)

    // The form with a default mask: bit 2 leaves isInvisible and bit 4 the context at default
    constructor(imgResource: Int, isInvisible: Boolean, context: Context?, mask: Int) : this(
        imgResource,
        if (mask and 2 != 0) false else isInvisible,
        if (mask and 4 != 0 || context == null) activity!! else context
    )

    constructor(
        imgPath: String): super(activity!!) {
        configure(false)
        setImagePath(imgPath)
    }

    fun loadCachedData(url: String, id: String, type: ImageCacheType, reload: Boolean = false) =
        loadCachedData(this, url, id, type, reload)

    /** The name WordMaxiPopup loads a remote picture under. */
    fun loadImage(url: String, id: String, type: ImageCacheType) = loadCachedData(url, id, type)

    // The form with a default mask: bit 16 leaves reload at default
    fun loadCachedData(url: String, id: String, type: ImageCacheType, mask: Int) =
        loadCachedData(this, url, id, type, false)

    fun setScale(type: MatrixScaleType){
        // Each call adds another layout listener, and none is removed here, so calling it twice
        // leaves two listeners attached.
        addOnLayoutChangeListener(ImageMatrixLayoutListener(this, type))
        scaleType = ImageView.ScaleType.MATRIX
    }

    fun setImageDrawable(resource: Int){
        // Resource id 0 shows a transparent colour instead of looking up a drawable.
        if (resource == 0) {
            setImageResource(android.R.color.transparent)
        } else {
            setImageDrawable(ContextCompat.getDrawable(context, resource))
        }
    }

    fun setImagePath(path: String){
        // An empty path leaves the image as it is. Any other path is opened from the app's assets,
        // and use closes the stream even if decoding throws.
        if(path.isNotEmpty()) {
            val bitmap = context.assets.open(path).use { BitmapFactory.decodeStream(it) }
            setImageBitmap(bitmap)
        }
    }

    fun setUserAvatar(userId: String){
        loadCachedData(
            this,
            AppUtils.userPhotoUrl(userId),
            userId,
            ImageCacheType.USER_AVATAR,
            false
        )
    }

    fun configure(isInvisible: Boolean) {
        id = View.generateViewId()
        if(isInvisible){
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else  {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // Every listener set here, including null, is wrapped before it reaches the superclass.
        super.setOnClickListener(DispatchingClickListener(2, this, listener))
    }

}
