/*
 * A button that plays its URLs one per click, in rotation, through AudioPlayerManager. It shows
 * the active look when a sound starts and passes showInactive to the player as a callback. Because
 * performAction is final, a click always plays; subclasses can only adjust speed or hook into
 * progress and finish.
 */
package app.buttons

import app.audio.AudioPlayerManager
import app.billing.CacheManager
import app.billing.ImageCacheType
import com.puzzleenglish.main.R

open class SoundButton : ColoredImageButton
{

    override val imageResId: Int
        get() = R.drawable.ic_play_sound

    open val speed: Float
        get() = 1.0f

    @JvmField
    var urls: List<String>? = null

    // Index of the next URL to play. With urls [a, b], after a and b have played it reaches 2, is
    // reset to 0, and a plays again.
    private var currentIndex = 0

    constructor(side: Int) : super(side)
    {

    }

    constructor(urls: List<String>?) : super()
    {
        this.urls = urls
    }

    /** A button with no sound yet; the caller sets it with setUrls (the words training). */
    constructor() : this(null as List<String>?)

    fun setUrl(vararg urls: String)
    {
        this.urls = urls.asList()
    }

    fun setUrls(urls: List<String>?)
    {
        this.urls = urls
    }

    final override fun performAction()
    {
        super.performAction()

        playSound()
    }

    fun playSound()
    {
        val urlArray = urls

        // Null or empty urls leave the button silent and in its inactive look.
        if (urlArray.isNullOrEmpty())
        {
            return
        }
        else if (currentIndex < 0 || currentIndex >= urlArray.size)
        {
            currentIndex = 0

            playSound()

            return
        }

        val url = urlArray[currentIndex]

        AudioPlayerManager.play(url, CacheManager.hashUrl(url), ImageCacheType.SIMPLE_AUDIO, weakCallback({ showInactive() }), weakCallback({ progress: Long -> onPlaybackProgress(progress) }), speed, weakCallback({ onPlaybackFinished() }))

        showActive()

        currentIndex++
    }

    open fun onPlaybackProgress(progress: Long)
    {

    }

    open fun onPlaybackFinished()
    {

    }

}
