/*
 * Builds the full-size catalog card for a MailingPreview on top of PreviewViewItem, mapping data
 * the same way as MailingSubViewItem but adding card geometry. Text, image and level getters cast
 * previewData to MailingPreview on every read, so the data passed in must be of that type or they
 * throw ClassCastException. Image height depends on the device: AppConstants.IS_TABLET picks the
 * fraction. Tablet cell sizes and the fixed phone cell width and height are scaled through
 * AppTypography.
 */
package app.layouts.PERecyclerViewItems.search

import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.Level2
import app.evsator.VitaminConfig as MailingPreview
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import app.callbacks2.AppTypography
import content.ContentRepository
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewViewItem
import app.layouts.SessionState
import com.puzzleenglish.main.R

@Keep
class MailingViewItem(data: Any, tapCallback: Any, parent: SessionState, recyclerView: ItemRecyclerView
) : PreviewViewItem(data, tapCallback, parent, recyclerView){
  override fun isAvailable(): Boolean
    = true
  
  override fun limitTypeLegacy(): LimitType= LimitType.VIDEOPUZZLE
  
  override fun showFork(): Boolean= false
  
  override val previewData: Any
    get() = data
  
  override val mediumTitle: String?
    get() = null
  
  override fun showLikeCounter() = true
  
  override val imageCacheType get() = ImageCacheType.SIMPLE_IMAGE
  
  /**
   * The image takes 48.4% of the cell height on tablets and 46.25% on phones.
   */
  override val imageHeightPercent: Float
    get() = if(AppConstants.IS_TABLET) 0.484f else 0.4625f
  
  override val imageAspectRatio: String?
    get() = null
  
  override val imageUrl: String
    get() = (previewData as MailingPreview).title
  
  // Local fallback image picked by the lowercased bottom text
  override val imageIdLocal: Int?
    get() = when ((bottomText).lowercase()){
      "лёвик" -> R.drawable.img_levik
      "плюшка" -> R.drawable.img_pluha
      else -> R.drawable.img_vitamin
    }
  override val imageId: String
    get() = (previewData as MailingPreview).version.toString()
  
  override val regularTitle: String
    get() = AppUtils.stripHtml((previewData as MailingPreview).subtitle)
  
  /**
   * Returns false, so the base class is not asked to round every image corner.
   */
  override fun imageAllCornersRounded(): Boolean{
    return false
  }
  
  /**
   * The top gap equals the typography column spacing rather than a fixed scaled value.
   */
  override val imageTopMargin: Int
    get() = AppTypography.getColumnSpacing()
  
  override val typeIcon: Int?
    get() = R.drawable.ic_mailing_catalog
  
  override val regularTitleMaxLines: Int?
    get() = null
  
  override val progress: Int
    get() = 0
  
  override val phrasesCount: Int?
    get() = null
  
  override val bottomText: String
    get() = (previewData as MailingPreview).description
  
  override val accents: List<Accent>
    get() = listOf()
  
  /**
   * Only the Level2 half of the pair that findLevel returns for the preview's order is kept.
   */
  override val level: Level2
    get() = ContentRepository.findLevel((previewData as MailingPreview).order).second
  
  override val tabletCellMinHeight: Int
    get() = AppTypography.scaled(250)
  
  override val tabletCellHeightRatio: Float
    get() = 1.016f
  override val phoneCellWidth get() = AppTypography.scaled(216)
  override val phoneCellHeight get() = AppTypography.scaled(240)
  
  /**
   * These empty overrides leave progress and likes unobserved, so progress stays the constant 0.
   */
  override fun setProgressObserver(){}
  override fun resetProgressObserver(){}
  override fun setLikeObserver(){}
  override fun resetLikeObserver(){}
}
