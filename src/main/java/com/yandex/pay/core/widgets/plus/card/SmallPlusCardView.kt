/*
 * Renders a small card in one fixed state. After inflating its layout and verifying every required
 * child, it starts an image load into the card's image through a process-wide loader. It then
 * shows the plus container and an applied label with a tinted end icon, and hides the cashback
 * badge and the loading shimmer. Nothing here changes that state after construction.
 */
package com.yandex.pay.core.widgets.plus.card

import R5.zzg
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import androidx.appcompat.content.res.AppCompatResources
import com.yandex.pay.core.widgets.CashbackBadgeView
import ya.zza

public class SmallPlusCardView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0, 0) {

    init {
        val view = LayoutInflater.from(context).inflate(2131558612, this, false)
        addView(view)
        fun missingView(id: Int) = NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )
        val backgroundView = view.findViewById<View>(2131362698) as View? ?: throw missingView(2131362698)
        val cashbackBadge =
            view.findViewById<View>(2131362699) as CashbackBadgeView? ?: throw missingView(2131362699)
        val plusContainer = view.findViewById<View>(2131362700) as LinearLayout? ?: throw missingView(2131362700)
        val image = view.findViewById<View>(2131362702) as ImageView? ?: throw missingView(2131362702)
        val plusApplied = view.findViewById<View>(2131362703) as TextView? ?: throw missingView(2131362703)
        // Looked up only so a layout without this child fails fast with the resource name in the
        // exception.
        view.findViewById<View>(2131362704) as TextView? ?: throw missingView(2131362704)
        val shimmer = view.findViewById<View>(2131362714) as ShimmerFrameLayout? ?: throw missingView(2131362714)

        // Shared image loader, created lazily under the singleton's lock
        val imageContext = image.context
        // The first read skips the lock once a loader exists; the second read inside the lock
        // stops two threads that both saw null from each creating one.
        val imageLoader = zza.zzb ?: synchronized(zza.zza) {
            zza.zzb ?: zza.zza(imageContext).also { zza.zzb = it }
        }
        val request = zzg(image.context)
        request.zzc = null
        request.zzd_2 = T5.zza(image)
        request.zzm = null
        request.zzn_2 = null
        request.zzq_2 = 0
        request.zzk = 2131232266
        imageLoader.zzb(request.zza())

        backgroundView.background = AppCompatResources.getDrawable(context, 2131232174)
        cashbackBadge.visibility = View.GONE
        plusContainer.visibility = View.VISIBLE
        plusApplied.text = context.getString(2131886682)
        plusApplied.setTextColor(context.getColor(2131100660))
        plusApplied.visibility = View.VISIBLE
        // The icon goes in the end slot and is tinted with the text color; if the drawable cannot
        // be loaded, apply is skipped and no icon is set.
        plusApplied.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(context, 2131232271)
                ?.apply { setTint(context.getColor(2131100660)) },
            null,
        )
        shimmer.visibility = View.GONE
    }
}
