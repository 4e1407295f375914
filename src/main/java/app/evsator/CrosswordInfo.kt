/*
 * Pairs a crossword with its points list, whose first entry holds the total that getPointsTotal
 * reads.
 */
package app.evsator

import kotlinx.serialization.Serializable

@Serializable
class CrosswordInfo {
    lateinit var points: MutableList<@Serializable(with = PointsSerializer::class) CounterModel>
    var crossword: Crossword? = null

    fun getPointsTotal(): Int {
        if (points.isEmpty()) points.add(CounterModel())
        return points.firstOrNull()?.points ?: 0
    }
}
