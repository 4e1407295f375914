/*
 * Holds one course row's position, progress value and display texts.
 */
package app.fragments.courses.teacher.courses

class Item(
    val index: Int,
    val progress: Int,
    val title: String,
    val subtitle: String
)
