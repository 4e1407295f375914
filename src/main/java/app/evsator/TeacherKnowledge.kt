/*
 * Gives app.EvsaTor.TeacherLesson.Knowledge a short name in this package.
 */
package app.evsator

typealias TeacherKnowledge = app.EvsaTor.TeacherLesson.Knowledge
