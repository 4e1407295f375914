package app.evsator

import java.util.ArrayList

/**
 * Favorites of one type with their previews.
 */
data class FavoriteResult(
    val type: FavoriteType,

    val previews: ArrayList<out Any>
)
