package app.fragments.comments

import app.evsator.BaseFeedLoader

/** The page size that sends no perPage (BaseFeedLoader.load sends one only when above zero). */
internal val BaseFeedLoader.noneValue: Int
    get() = 0

/** [BaseFeedLoader.load] under the name the comments screen calls, with its answer typed. */
@Suppress("UNCHECKED_CAST")
internal fun <T> BaseFeedLoader.request(
    context: Any,
    api: String,
    refresh: Boolean,
    pageSize: Int,
    onSuccess: (T) -> Unit,
    onError: () -> Unit,
    extraParameters: List<Pair<String, String>>?
) = load(context, api, refresh, pageSize, onSuccess as (Any?) -> Unit, onError, extraParameters)
