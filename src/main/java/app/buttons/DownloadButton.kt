/*
 * A download toggle for a videopuzzle, podcast, book, exercise or translate exercise. Each
 * constructor turns its content into a list of Data items and then calls updateState, which shows
 * the active look whenever downloadProgress is not -1. A click either queues every uncached item
 * in CacheManager.downloads and starts the first pending download, or, if anything is already
 * cached or queued, asks for confirmation and removes the cached data.
 */
package app.buttons

import app.evsator.VideopuzzleDetail
import app.evsator.Book
import app.evsator.Exercise3
import app.evsator.Podcast
import app.evsator.TranslateExercise
import app.billing.CacheEntry
import app.billing.DownloadSerializer
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.JsonCodec
import app.callbacks2.getParentScreenName
import com.puzzleenglish.main.R
import kotlinx.serialization.builtins.ListSerializer
import localization.Strings
import app.ui.util.AbstractDecoder.Companion.showConfirmDialog

class DownloadButton : ColoredImageButton
{
    // Still null while the parent constructor reads the download state.
    private val items: ArrayList<Data>?

    var stateCallback: (() -> Unit)? = null

    override val imageResId: Int
        get() = R.drawable.ic_download

    // Each item scores 100 when cached, otherwise the endOffset of the queued download with the
    // same file name, otherwise -1. If all scores are -1, or there are no items, the result is -1.
    // Otherwise it is 50 if any score is not 100, else 100. For example, [100, -1] gives 50 and
    // [100, 100] gives 100. Null items, as during the parent constructor, also give -1.
    val downloadProgress: Int
        get()
        {
            val downloadValues = items?.map({ item ->

                if (!CacheManager.isCached(item.dataId, item.cacheType))
                {
                    val fileName = CacheManager.buildFileName(item.dataId, item.cacheType)

                    val download = CacheManager.downloads.firstOrNull({ it.key == fileName })

                    download?.endOffset ?: -1
                }
                else
                {
                    100
                }

            }) ?: return -1

            val waitDownload = downloadValues.any({ it != -1 })

            if (waitDownload)
            {
                val isComplete = downloadValues.any({ it != 100 })

                return if (isComplete)
                    50
                else
                    100
            }
            else
            {
                return -1
            }
        }

    // True for any partial or full state, which turns the inherited showInactive into a no-op.
    // During the parent constructor, items is still null, so this is false and the inactive look
    // is drawn.
    override val isComplete: Boolean
        get() = downloadProgress != -1

    constructor(videopuzzle: VideopuzzleDetail) : super()
    {
        items = arrayListOf(Data(ImageCacheType.VIDEOPUZZLE_VIDEO, videopuzzle.subtitleUrl, videopuzzle.id))

        updateState( )
    }

    constructor(podcast: Podcast) : super()
    {
        items = arrayListOf(Data(ImageCacheType.PODCAST_AUDIO, podcast.language.orEmpty(), podcast.id))

        updateState( )
    }

    constructor(book: Book) : super()
    {
        val bookItems = ArrayList<Data>()

        items = bookItems

        book.bookAudios.forEach({

            bookItems.add(Data(it.type, it.url, it.cacheId))
        })

        updateState()
    }

    constructor(exercise: Exercise3) : super()
    {
        items = arrayListOf(Data(ImageCacheType.EXERCISE_VIDEO, exercise.sourceId ?: "", exercise.id))

        updateState()
    }

    constructor(translate: TranslateExercise) : super()
    {
        // Using CacheManager.secretKey as the url marks an item that performAction records
        // straight into the cache instead of downloading.
        items = arrayListOf(Data(ImageCacheType.TRANSLATE_DATA, CacheManager.secretKey, translate.id))

        updateState()
    }

    override fun callOnClick(): Boolean
    {
        performAction()

        return super.callOnClick()
    }

    override fun performAction()
    {
        super.performAction()

        // When nothing is cached or queued, downloads are queued; otherwise the else branch offers
        // deletion.
        if (downloadProgress == -1)
        {
            items?.forEach({

                val cacheType = it.cacheType

                val url = it.url

                val dataId = it.dataId

                val downloads = CacheManager.downloads

                if (url == CacheManager.secretKey)
                {
                    CacheManager.saveEntry(cacheType, CacheManager.cacheVersion, dataId)
                }
                else
                {
                    val fileName = CacheManager.buildFileName(dataId, cacheType)

                    if (!CacheManager.isCached(dataId, cacheType))
                    {
                        // An item already queued under the same file name is not queued a second
                        // time.
                        val downloadExists = downloads.any({ it.key == fileName })

                        if (downloadExists == false)
                        {
                            val entry = CacheEntry().apply {

                                key = ""

                                value = ""
                            }

                            entry.key = fileName

                            entry.value = url

                            downloads.add(entry)

                            // The whole queue is saved under DOWNLOADS. If encoding yields null,
                            // the entry stays only in the in-memory list, but the download is
                            // still started.
                            val content = JsonCodec.encodeToJson(ListSerializer(DownloadSerializer), downloads)

                            if (content != null) CacheManager.saveString(content, ImageCacheType.DOWNLOADS)

                            CacheManager.downloadFirstPending()
                        }
                    }
                }

            })
        }
        else
        {
            showConfirmDialog("", Strings.getString("delete_exercise"), getParentScreenName(), {

                items?.forEach({

                    CacheManager.removeCache(it.dataId, it.cacheType)
                })

                updateState()

            }, { })
        }

        // Redraw right away so newly queued items show the active look; the confirm callback
        // redraws again after the removal.
        updateState()
    }

    fun updateState()
    {
        if (downloadProgress == -1)
        {
            showInactive()
        }
        else
        {
            showActive()
        }

        stateCallback?.invoke()
    }

}
