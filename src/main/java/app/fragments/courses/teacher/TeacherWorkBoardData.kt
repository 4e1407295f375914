/*
 * Holds a work board's words, each with mutable visibility and trailing line-break flags.
 */
package app.fragments.courses.teacher

data class TeacherWorkBoardData(val words: List<Element>) {
    data class Element(var word: String, var show: Boolean, var endLinebreak: Boolean = false)
}
