/*
 * Shows a captcha image with a refresh button centred in a transparent row. The image is loaded
 * through CacheManager under a hashed key of the captcha address. Every load first drops the
 * cached copy, so each refresh fetches a new image instead of reusing the old one.
 */
package app.layouts

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import com.puzzleenglish.main.R
import constraints.applyConstraints

/**
 * Construction needs AppActions.mainActivity to be non-null, or the !! throws.
 */
class CaptchaView(height:Int): LineContainerLayout(height = height, context = AppActions.mainActivity!!){
    private val captchaUrl="https://learning.example/api/v2/tools/captcha/getCaptcha"
    private val imageUrl=CacheManager.hashUrl(captchaUrl)
    private val imageMode= ImageCacheType.SIMPLE_IMAGE
    private lateinit var image:CachedImageView

    fun loadCaptcha(){
        // The cached entry is removed first so loadCachedData cannot serve the previous captcha.
        CacheManager.removeCache(imageUrl,imageMode)
        CachedImageView.loadCachedData(image, captchaUrl, imageUrl, imageMode)
    }
    init{
        val activity=AppActions.mainActivity!!

        setBackgroundColor(Color.TRANSPARENT)

        val row=LineContainerLayout(ViewGroup.LayoutParams.WRAP_CONTENT, activity, height)
        row.setBackgroundColor(Color.TRANSPARENT)

        addView(row)

        // image must be assigned before the loadCaptcha call below, because it is lateinit.
        image = CachedImageView(activity)
        row.addView(image)

        val btnRefresh=CachedImageView(R.drawable.ic_refresh, context = activity)
        btnRefresh.setColorFilter(Color.parseColor("#3E59B9"))
        btnRefresh.setOnClickListener {
            loadCaptcha()
        }
        row.addView(btnRefresh)

        loadCaptcha()

        row.applyConstraints {
            horizontalChainPacked(arrayOf(this@CaptchaView.id,image.id,btnRefresh.id),arrayOf(0,0))
        }

        ConstraintSet().apply {
            clone(this@CaptchaView)
            centerHorizontally(row.id,0)
            centerVertically(row.id,0)
            applyTo(this@CaptchaView)
        }
    }
}
