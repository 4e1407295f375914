// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.data.network.wss_responses

/** One block of a pop-up row: its type and background image url. */
data class BlockPopUpNet(val type: String, val image: String)
