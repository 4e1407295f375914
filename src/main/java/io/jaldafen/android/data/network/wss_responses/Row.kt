package io.jaldafen.android.data.network.wss_responses

/** One row of a pop-up: its blocks. */
data class Row(val blocks: List<BlockPopUpNet>)
