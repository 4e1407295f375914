// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.network.wss_responses

/**
 * A chat pop-up: its id, the original JSON kept for storing, its rows of blocks, expiration time
 * (seconds, 0 for none) and background colour.
 */
data class PopUpMessage(
    val id: String,
    val jsonForStoring: String,
    val rows: List<Row>,
    val expirationTime: Long,
    val backgroundColor: String,
)
