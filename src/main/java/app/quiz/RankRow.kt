/*
 * One row holding a rank, user name, subtitle, points, user id and first and last flags.
 */
package app.quiz

data class RankRow(val rank: Int, val userName: String, val subtitle: String, val points: Int, val userId: Int, val first: Boolean, val last: Boolean) {
    override fun toString(): String =
        "Data(rank=$rank, userName=$userName, subtitle=$subtitle, points=$points, userId=$userId, first=$first, last=$last)"
}
