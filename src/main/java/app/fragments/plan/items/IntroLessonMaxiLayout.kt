/*
 * Shows a CourseExercise as a LessonMaxiLayout, always passing null and true as its other
 * arguments.
 */
package app.fragments.plan.items

import app.evsator.CourseExercise

class IntroLessonMaxiLayout(
    private val lesson: CourseExercise
) : LessonMaxiLayout(lesson, null, true)
