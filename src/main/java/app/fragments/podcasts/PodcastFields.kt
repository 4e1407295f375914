package app.fragments.podcasts

import app.evsator.PodcastPreview

/** The episode's cover picture (PodcastPreview.getCoverUrl). */
internal val PodcastPreview.coverUrl: String
    get() = getCoverUrl()
