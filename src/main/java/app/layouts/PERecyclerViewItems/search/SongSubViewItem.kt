/*
 * Maps a SongPreview onto the compact sub-preview cell. The artist becomes the medium title, the
 * track title the regular title and the duration the bottom text, and the accents come from the
 * track's tag. Each getter re-casts previewData, so data must be a SongPreview or reads throw
 * ClassCastException.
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
import content.ContentRepository
import app.layouts.ItemRecyclerView
import app.layouts.PERecyclerViewItems.telteRen.SubPreviewViewItem
import app.layouts.ScaleType
import app.layouts.SessionState
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R

@Keep
class SongSubViewItem(data: Any, tapCallback: Any, parent: SessionState, recyclerView: ItemRecyclerView
) : SubPreviewViewItem(data, tapCallback, parent, recyclerView){
  override fun setProgressObserver(){}
  
  override fun resetProgressObserver(){}
  
  override fun setLikeObserver(){}
  
  override fun resetLikeObserver(){}
  
  override val isAvailable: Boolean
    get() = true
  
  override fun limitTypeLegacy(): LimitType= LimitType.VIDEOPUZZLE
  
  override fun showFork(): Boolean= false
  
  override val previewData: Any
    get() = data
  
  override val mediumTitle: String?
    get() = AppUtils.stripHtml((previewData as SongPreview).artist)
  
  override val imageCacheType get() = ImageCacheType.SIMPLE_IMAGE
  
  override val imageUrl: String
    get() = (previewData as SongPreview).genre
  
  override val imageId: String
    get() = (previewData as SongPreview).version.toString()
  
  override val regularTitle: String
    get() = (previewData as SongPreview).title
  
  override val progress: Int
    get() = 0
  
  override val phrasesCount: Int?
    get() = null
  
  /**
   * Duration seconds are converted to Float for formatTime and rendered in minutes-and-seconds
   * form.
   */
  override val bottomText: String
    get() = AppUtils.formatTime((previewData as SongPreview).getDurationSeconds().toFloat(), TimeFormat.MIN_SEC)
  
  /**
   * The single tag is wrapped in a one-element list because accentsFor takes a list.
   */
  override val accents: List<Accent>
    get() = ContentRepository.accentsFor(listOf((previewData as SongPreview).tag))
  
  override val typeIcon: Int?
    get() = R.drawable.ic_podcast_catalog
  
  override val scaleType: ScaleType
    get() = ScaleType.CENTER_CROP
  
  /**
   * The level is looked up by repeatCount, keeping only the Level2 second element of the returned
   * pair.
   */
  override val level: Level2
    get() = ContentRepository.findLevel((previewData as SongPreview).repeatCount).second
}
