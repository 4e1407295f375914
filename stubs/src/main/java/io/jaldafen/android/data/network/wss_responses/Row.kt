// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.network.wss_responses

/** One row of a pop-up: its blocks. */
data class Row(val blocks: List<BlockPopUpNet>)
