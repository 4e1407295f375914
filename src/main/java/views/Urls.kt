package views

/**
 * The URL list a SoundButton plays for one audio URL (SubtitleControlsView). Pick: the one URL
 * alone; the tree holds no form of several URLs in one string.
 */
fun parseUrl(url: String): List<String> = listOf(url)
