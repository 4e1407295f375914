/*
 * Renders a SongPreview as a full catalog card on top of PreviewViewItem, with the same text,
 * accent and level mapping as SongSubViewItem plus card layout. Every content getter casts
 * previewData to SongPreview, so any other data type makes them throw ClassCastException. Unlike
 * the mailing card, the image layout does not depend on the device: a 1:1 image fills 53.75% of
 * the cell height with all corners rounded. Cell sizes come from AppTypography.scaled.
 */
package app.layouts.PERecyclerViewItems.search

import androidx.annotation.Keep
import app.evsator.Accent
import app.evsator.Level2
import app.evsator.MusicTrack as SongPreview
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.billing.LimitType
import app.billing.TimeFormat
import app.callbacks2.AppTypography
import content.ContentRepository
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewItems.mainCatalog.PreviewViewItem
import app.layouts.SessionState
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R

@Keep
class SongViewItem(data: Any, tapCallback: Any, parent: SessionState, recyclerView: ItemRecyclerView,
) : PreviewViewItem(data, tapCallback, parent, recyclerView){
  override fun isAvailable(): Boolean
    = true
  
  override fun limitTypeLegacy(): LimitType= LimitType.VIDEOPUZZLE
  
  override fun showFork(): Boolean= false
  
  override val previewData: Any
    get() = data
  
  /**
   * HTML markup is stripped from the artist name before display, while the title below is used as
   * it is.
   */
  override val mediumTitle: String?
    get() = AppUtils.stripHtml((previewData as SongPreview).artist)
  
  override fun showLikeCounter() = true
  
  override val imageCacheType get() = ImageCacheType.SIMPLE_IMAGE
  
  override val imageHeightPercent: Float
    get() = 0.5375f
  
  /**
   * Square aspect, unlike the mailing card, which leaves this null.
   */
  override val imageAspectRatio: String?
    get() = "1:1"
  
  override val imageUrl: String
    get() = (previewData as SongPreview).genre
  
  override val imageId: String
    get() = (previewData as SongPreview).version.toString()
  
  override val regularTitle: String
    get() = (previewData as SongPreview).title
  
  override fun imageAllCornersRounded(): Boolean{
    return true
  }
  
  /**
   * A fixed scaled top gap of 13 units, instead of the column spacing.
   */
  override val imageTopMargin: Int
    get() = AppTypography.scaled(13)
  
  override val typeIcon: Int?
    get() = R.drawable.ic_podcast_catalog
  
  override val regularTitleMaxLines: Int?
    get() = null
  
  override val progress: Int
    get() = 0
  
  override val phrasesCount: Int?
    get() = null
  
  override val bottomText: String
    get() = AppUtils.formatTime((previewData as SongPreview).getDurationSeconds().toFloat(), TimeFormat.MIN_SEC)
  
  override val accents: List<Accent>
    get() = ContentRepository.accentsFor(listOf((previewData as SongPreview).tag))
  
  override val level: Level2
    get() = ContentRepository.findLevel((previewData as SongPreview).repeatCount).second
  
  override val tabletCellMinHeight: Int
    get() = AppTypography.scaled(279)
  
  override val tabletCellHeightRatio: Float
    get() = 1.291f
  /**
   * Phone cells are 216 by 279 scaled units, and the height matches the tablet minimum height.
   */
  override val phoneCellWidth get() = AppTypography.scaled(216)
  override val phoneCellHeight get() = AppTypography.scaled(279)
  
  /**
   * Empty: nothing is observed, so progress remains 0.
   */
  override fun setProgressObserver(){}
  override fun resetProgressObserver(){}
  override fun setLikeObserver(){}
  override fun resetLikeObserver(){}
}
