/*
 * Adapts a MailingPreview into the compact sub-preview cell built by SubPreviewViewItem. Every
 * displayed value is read through previewData, which is the raw data cast to MailingPreview, so
 * constructing this item with any other type makes those getters throw ClassCastException. The
 * observer hooks do nothing and progress is fixed at zero, so the cell does not change after
 * binding.
 */
package app.layouts.PERecyclerViewItems.search

import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.Level2
import app.evsator.VitaminConfig as MailingPreview
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import app.callbacks2.AppTypography
import content.ContentRepository
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewItems.telteRen.SubPreviewViewItem
import app.layouts.ScaleType
import app.layouts.SessionState
import com.puzzleenglish.main.R

@Keep
class MailingSubViewItem(data: Any, tapCallback: Any, parent: SessionState, recyclerView: ItemRecyclerView
) : SubPreviewViewItem(data, tapCallback, parent, recyclerView){
  /**
   * No-op: a mailing has no progress or like state to observe, which fits the constant progress
   * below.
   */
  override fun setProgressObserver(){}
  
  override fun resetProgressObserver(){}
  
  override fun setLikeObserver(){}
  
  override fun resetLikeObserver(){}
  
  /**
   * Reported as available unconditionally, so nothing in this item gates it by limit.
   */
  override val isAvailable: Boolean
    get() = true
  
  override fun limitTypeLegacy(): LimitType= LimitType.VIDEOPUZZLE
  
  override fun showFork(): Boolean= false
  
  override val previewData: Any
    get() = data
  
  override val mediumTitle: String?
    get() = null
  
  override val imageCacheType get() = ImageCacheType.SIMPLE_IMAGE
  
  override val imageUrl: String
    get() = (previewData as MailingPreview).title
  
  // Local fallback image picked by the lowercased bottom text
  override val imageIdLocal: Int?
    get() = when ((bottomText).lowercase()){
      "лёвик" -> R.drawable.img_levik
      "плюшка" -> R.drawable.img_pluha
      else -> R.drawable.img_vitamin
    }
  /**
   * The version number, turned into a string, serves as the image identifier.
   */
  override val imageId: String
    get() = (previewData as MailingPreview).version.toString()
  
  override val regularTitle: String
    get() = AppUtils.stripHtml((previewData as MailingPreview).subtitle)
  
  override val progress: Int
    get() = 0
  
  override val phrasesCount: Int?
    get() = null
  
  override val bottomText: String
    get() = (previewData as MailingPreview).description
  
  override val accents: List<Accent>
    get() = listOf()
  
  override val typeIcon: Int?
    get() = R.drawable.ic_mailing_catalog
  
  override val scaleType: ScaleType
    get() = ScaleType.CENTER_CROP
  
  override val imageStartMargin get() = AppTypography.getColumnSpacing()
  /**
   * findLevel returns a pair keyed off the preview's order, and only its second element, the
   * Level2, is used.
   */
  override val level: Level2
    get() = ContentRepository.findLevel((previewData as MailingPreview).order).second
}
