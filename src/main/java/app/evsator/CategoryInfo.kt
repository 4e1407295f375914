package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/** A duel category (DuelCategory) that a round is played in; CategorySerializer2 reads and writes it. */
@Serializable(with = CategorySerializer2::class)
class CategoryInfo {
    var id: Int = 0
    var nameRu: String = ""
    var nameEn: String = ""
    var slug: String = ""
    var icon: String = ""

    companion object {
    }
}
