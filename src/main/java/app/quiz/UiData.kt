/*
 * Display values: nullable progress, repeat flag, titles, subtitle, normal and slow sounds, and Uk
 * and Us transcriptions.
 */
package app.quiz

data class UiData(
    val progress: Int?,
    val needRepeat: Boolean,
    val titleStrings: List<Any?>,
    val subtitleString: String,
    val sounds: List<String>,
    val slowSounds: List<String>,
    val transcriptionUk: String?,
    val transcriptionsUkSounds: List<Any?>?,
    val transcriptionUs: String?,
    val transcriptionsUsSounds: List<Any?>?,
)
